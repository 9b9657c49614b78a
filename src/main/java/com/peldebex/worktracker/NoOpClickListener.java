/*
 * Stateless dialog button listener that does nothing, shared through the single NO_OP instance
 * that the private constructor allows.
 */
package com.peldebex.worktracker;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener{
  static final DialogInterface.OnClickListener NO_OP = new NoOpClickListener();

  private NoOpClickListener() {}

  @Override
  public void onClick(DialogInterface dialog, int which) {
    //no-op
  }
}
