package com.branolix.textvoice;

/**
 * Implemented by ActivityC, so MainActivity receives activity-level bindings.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
