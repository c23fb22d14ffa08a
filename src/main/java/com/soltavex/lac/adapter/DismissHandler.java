/*
 * Handles any message, whatever its content, by dismissing the owner adapter's dialog if it is
 * showing and clearing the field, so a later message does nothing.
 */
package com.soltavex.lac.adapter;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
   final TimeSetAdapter owner;

   DismissHandler(TimeSetAdapter adapter) {
      this.owner = adapter;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      if(this.owner.dialog != null && this.owner.dialog.isShowing()) {
         this.owner.dialog.dismiss();
         this.owner.dialog = null;
      }

   }
}
