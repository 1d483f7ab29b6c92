/*
 * Fills LoginActivity's view fields by looking up each id in a source view, and routes taps on
 * signin_bt and sign_up to onSignInClick through debouncing listeners. The two clickable views are
 * kept in fields so unbind can detach their listeners later. unbind nulls every bound field and
 * the stored views. A second call throws IllegalStateException, because target is already null.
 */
package com.dordenex.footballfantasy.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null value is how a repeated unbind is caught.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener from signin_bt.
   */
  private View view2131231179;

  /**
   * Kept only so unbind can remove the click listener from sign_up.
   */
  private View view2131231178;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different class. A layout change that drops or retypes one of these views therefore fails
    // here, at bind time.
    target.root_RelativeLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'root_RelativeLayout'", RelativeLayout.class);
    target.logo_ImageView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo_ImageView'", ImageView.class);
    target.slot_LinearLayout = Utils.findRequiredViewAsType(source, R.id.login_linLay_slot, "field 'slot_LinearLayout'", LinearLayout.class);
    target.register_TextView = Utils.findRequiredViewAsType(source, R.id.register_tv, "field 'register_TextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signin_bt, "field 'signIn_Button' and method 'onSignInClick'");
    target.signIn_Button = Utils.castView(view, R.id.signin_bt, "field 'signIn_Button'", Button.class);
    view2131231179 = view;
    // DebouncingOnClickListener ignores further clicks until the pending one is handled, so a
    // quick double tap calls onSignInClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    target.username_EditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'username_EditText'", TextInputEditText.class);
    target.password_EditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'password_EditText'", TextInputEditText.class);
    target.username_InputLayout = Utils.findRequiredViewAsType(source, R.id.username_layout, "field 'username_InputLayout'", TextInputLayout.class);
    target.password_InputLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'password_InputLayout'", TextInputLayout.class);
    target.loading_ProgressBar = Utils.findRequiredViewAsType(source, R.id.login_pb_loading, "field 'loading_ProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'signUp_Button' and method 'onSignInClick'");
    target.signUp_Button = Utils.castView(view, R.id.sign_up, "field 'signUp_Button'", AppCompatButton.class);
    view2131231178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_RelativeLayout = null;
    target.logo_ImageView = null;
    target.slot_LinearLayout = null;
    target.register_TextView = null;
    target.signIn_Button = null;
    target.username_EditText = null;
    target.password_EditText = null;
    target.username_InputLayout = null;
    target.password_InputLayout = null;
    target.loading_ProgressBar = null;
    target.signUp_Button = null;

    // Listeners are cleared before the references are dropped, so the views stop calling into the
    // target. This removes whatever listener the view holds at that moment, including one set
    // after binding.
    view2131231179.setOnClickListener(null);
    view2131231179 = null;
    view2131231178.setOnClickListener(null);
    view2131231178 = null;
  }
}
