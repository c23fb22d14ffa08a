/*
 * Handles a tap on a time-set row's delete control: it first posts an empty message to the owner
 * adapter's handler. Then, only when BaseLexingActivity.primaryFlag is set and a TimeSetInfo is
 * bound, it shows a loading dialog and runs DeleteTimeSetTask with that item's id.
 */
package com.soltavex.lac.adapter;

import android.os.Message;
import android.view.View;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.TimeSetInfo;
import com.soltavex.lac.util.DialogHelper;

class DeleteClickListener implements View.OnClickListener {
   final TimeSetAdapter owner;
   final TimeSetInfo info;

   DeleteClickListener(TimeSetAdapter adapter, TimeSetInfo timeSetInfo) {
      this.owner = adapter;
      this.info = timeSetInfo;
   }

   @Override
   public void onClick(View view) {
      Message message = this.owner.handler.obtainMessage();
      this.owner.handler.sendMessage(message);
      if(BaseLexingActivity.primaryFlag && this.info != null) {
         DialogHelper.showLoading(this.owner.activity, "正在删除,请稍后...");
         (new DeleteTimeSetTask(this.owner)).execute(new String[]{this.info.getId()});
      }

   }
}
