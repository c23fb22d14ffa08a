/*
 * Keeps an EditText's text spaced as groups of three, four and the rest while the user edits. It
 * also enables a button once that field and the extra fields pass the activity's allFilled check.
 * Android calls beforeTextChanged and onTextChanged first for each edit; they record the edit's
 * start and lengths and a cursor guess. afterTextChanged then reads these to decide whether to
 * rewrite the text and where to put the cursor.
 */
package com.soltavex.lac.activity.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.soltavex.util.StringHelper;

import org.apache.commons.lang.StringUtils;

public class SpacedCardTextWatcher implements TextWatcher {
	private EditText editText;
	private Button button;
	private EditText[] editTexts;
	final BaseLexingCheckActivity activity;
	private int cursorPosition;
	private int lastStart;
	private int lastCount;
	private int lastAfter;
	private boolean atEnd;
	private int previousStart;
	
	
	public SpacedCardTextWatcher(BaseLexingCheckActivity activity, EditText editText, Button button, EditText... editTexts) {
		this.activity = activity;
		this.atEnd = true;
		this.editText = editText;
		this.button = button;
		this.editTexts = editTexts;
	}
	
	// Splits the text into groups of 3, 4 and the rest, separated by spaces
	private String formatWithSpaces(String original) {
		// Old spaces are stripped first, so spaced and unspaced input give the same result, e.g.
		// "123 45678" becomes "12345678" and then "123 4567 8".
		String ori = StringUtils.replaceChars(original, " ", "");
		char[] oriChars = ori.toCharArray();
		
		StringBuilder formatted = new StringBuilder();
		
		for (int i = 0; i < oriChars.length; i++) {
			if (i == 3 || i == 7) {
				formatted.append(" ");
			}
			
			formatted.append(oriChars[i]);
		}
		
		return formatted.toString();
	}
	
	/**
	 * Only the slots formatWithSpaces fills are checked: index 3, plus index 8 once the text
	 * reaches 9 characters; text under 4 characters always passes.
	 */
	private boolean isFormatted(String formatted) {
		boolean index3 = false;
		boolean index8 = false;
		boolean isFormatted = true;
		
		if (formatted.length() >= 4) {
			index3 = (' ' == formatted.charAt(3));
			
			isFormatted = index3;
			
			if (formatted.length() >= 9) {
				index8 = (' ' == formatted.charAt(8));
				isFormatted = index3 && index8;
			}
		}
		
		return isFormatted;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (this.button != null) {
			this.button.setEnabled(activity.allFilled(new EditText[]{this.editText}) && activity.allFilled(editTexts));
		}
		
		String formatted = StringHelper.trimToText(s.toString());
		
		// A replacement starting at 0, as when setText fires the watchers, skips the rewrite
		// unless it inserted or removed exactly one character, so a pass over text this method
		// just set falls to the else branch.
		if (!isFormatted(formatted) && (this.lastStart != 0 || this.lastCount == 1 || this.lastAfter == 1)) {
			this.previousStart = this.lastStart;
			
			this.editText.setText(formatWithSpaces(formatted));
			activity.selectAt(editText, this.cursorPosition);
		} else {
			// Lengths 5 and 10 are the spaced lengths just past each separator, e.g. "123 4", so
			// the cursor steps over the new space unless the last edit was a one-character delete.
			if (this.lastStart == 0 && (this.lastAfter == 5 || this.lastAfter == 10)) {
				this.cursorPosition = (this.atEnd) ? this.cursorPosition : ++this.cursorPosition;
			}
			
			if ((this.previousStart == 3 && this.lastStart == 0 && this.lastAfter > 5 && !this.atEnd) || (this.previousStart == 8 && this.lastStart == 0 && this.lastAfter > 10 && !this.atEnd)) {
				++this.cursorPosition;
			}
			activity.selectAt(editText, this.cursorPosition);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (after == 1) {
			this.cursorPosition = (start + after);
			this.atEnd = false;
		}
		this.lastStart = start;
		this.lastAfter = after;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (before == 1) {
			this.cursorPosition = (start);
			this.atEnd = true;
		}
		this.lastCount = before;
	}
}
