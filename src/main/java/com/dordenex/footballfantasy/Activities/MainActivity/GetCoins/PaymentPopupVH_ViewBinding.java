/*
 * Binds PaymentPopupVH's three public fields to views found by id in the popup layout, and unbind
 * clears them again. The constructor expects every view to be present with the declared type.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.GetCoins;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class PaymentPopupVH_ViewBinding implements Unbinder {
  private PaymentPopupVH target;

  @UiThread
  public PaymentPopupVH_ViewBinding(PaymentPopupVH target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type. The
    // field description is used in that failure message.
    target.cancel_Button = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel_Button'", Button.class);
    target.paypal_LinearLayout = Utils.findRequiredViewAsType(source, R.id.paypal, "field 'paypal_LinearLayout'", LinearLayout.class);
    target.google_LinearLayout = Utils.findRequiredViewAsType(source, R.id.google, "field 'google_LinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentPopupVH target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel_Button = null;
    target.paypal_LinearLayout = null;
    target.google_LinearLayout = null;
  }
}
