/*
 * Shows the activity_ordinary layout and has no other behaviour.
 */
package com.galbemex.syoa.main.danger.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galbemex.syoa.R;

public class OrdinaryActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ordinary);
  }

}
