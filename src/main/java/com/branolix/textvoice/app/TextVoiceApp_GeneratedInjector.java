package com.branolix.textvoice.app;

/**
 * Implemented by SingletonC, so TextVoiceApp receives root-level singleton bindings.
 */
public interface TextVoiceApp_GeneratedInjector {
  void injectTextVoiceApp(TextVoiceApp textVoiceApp);
}
