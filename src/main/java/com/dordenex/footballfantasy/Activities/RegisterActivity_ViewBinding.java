/*
 * Connects RegisterActivity's @BindView fields to views found by id, and makes the sign-up button
 * call onSignUpClick through a debouncing listener. The one-argument constructor uses the activity
 * window's decor view as the source, so it must run after setContentView. unbind reverses all of
 * this: it nulls every bound field, removes the click listener, and can be called only once.
 */
package com.dordenex.footballfantasy.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private RegisterActivity target;

  /**
   * Holds the sign-up button so unbind can remove the listener set on it.
   */
  private View view2131231180;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the message names
    // the field it was for.
    target.username_EditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'username_EditText'", TextInputEditText.class);
    target.username_InputLayout = Utils.findRequiredViewAsType(source, R.id.username_layout, "field 'username_InputLayout'", TextInputLayout.class);
    target.password_EditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'password_EditText'", TextInputEditText.class);
    target.password_InputLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'password_InputLayout'", TextInputLayout.class);
    target.manager_EditText = Utils.findRequiredViewAsType(source, R.id.manager, "field 'manager_EditText'", TextInputEditText.class);
    target.manager_InputLayout = Utils.findRequiredViewAsType(source, R.id.manager_layout, "field 'manager_InputLayout'", TextInputLayout.class);
    target.teamname_EditText = Utils.findRequiredViewAsType(source, R.id.teamname, "field 'teamname_EditText'", TextInputEditText.class);
    target.teamname_InputLayout = Utils.findRequiredViewAsType(source, R.id.teamname_layout, "field 'teamname_InputLayout'", TextInputLayout.class);
    target.country_EditText = Utils.findRequiredViewAsType(source, R.id.country, "field 'country_EditText'", TextInputEditText.class);
    target.country_InputLayout = Utils.findRequiredViewAsType(source, R.id.country_layout, "field 'country_InputLayout'", TextInputLayout.class);
    // The button is found once and used both for the field and for the click binding.
    view = Utils.findRequiredView(source, R.id.signup_bt, "field 'signUp_Button' and method 'onSignUpClick'");
    target.signUp_Button = Utils.castView(view, R.id.signup_bt, "field 'signUp_Button'", Button.class);
    view2131231180 = view;
    // The debouncing listener stops rapid repeated taps from each calling onSignUpClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.loading_ProgressBar = Utils.findRequiredViewAsType(source, R.id.register_pb_loading, "field 'loading_ProgressBar'", ProgressBar.class);
    target.terms_CheckBox = Utils.findRequiredViewAsType(source, R.id.terms_cb, "field 'terms_CheckBox'", AppCompatCheckBox.class);
    target.expand_ImageView = Utils.findRequiredViewAsType(source, R.id.expand, "field 'expand_ImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username_EditText = null;
    target.username_InputLayout = null;
    target.password_EditText = null;
    target.password_InputLayout = null;
    target.manager_EditText = null;
    target.manager_InputLayout = null;
    target.teamname_EditText = null;
    target.teamname_InputLayout = null;
    target.country_EditText = null;
    target.country_InputLayout = null;
    target.signUp_Button = null;
    target.scrollview = null;
    target.loading_ProgressBar = null;
    target.terms_CheckBox = null;
    target.expand_ImageView = null;

    // Detaching the listener stops the button from keeping a reference to the activity after
    // unbind.
    view2131231180.setOnClickListener(null);
    view2131231180 = null;
  }
}
