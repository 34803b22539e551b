package com.jaldevan.balthazar.android.fentenoWrapper;

public final class R {
  private R() {}
}
