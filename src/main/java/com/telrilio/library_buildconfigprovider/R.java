package com.telrilio.library_buildconfigprovider;

public final class R {
  private R() {
  }
}
