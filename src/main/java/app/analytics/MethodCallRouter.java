/*
 * Forwards a platform-channel method call to one of two MainActivity handlers, chosen by the kind
 * fixed at construction: kind 0 goes to the device handler and any other value to the update
 * handler.
 */
package app.analytics;

import app.channel.MethodCallHandler;

import channel.Call;
import channel.Result;

import com.briretec.utmplay.MainActivity;

public final class MethodCallRouter implements MethodCallHandler {
   public final int kind;
   public final MainActivity activity;

   public MethodCallRouter(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onMethodCall(Call call, Result result) {
      switch(this.kind) {
      case 0:
         MainActivity.handleDeviceCall(this.activity, call, result);
         return;
      default:
         MainActivity.handleUpdateCall(this.activity, call, result);
      }
   }
}
