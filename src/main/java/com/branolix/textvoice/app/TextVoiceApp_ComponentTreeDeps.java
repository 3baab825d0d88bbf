package com.branolix.textvoice.app;

/**
 * Declares no members; the type itself is all it provides.
 */
public final class TextVoiceApp_ComponentTreeDeps {
}
