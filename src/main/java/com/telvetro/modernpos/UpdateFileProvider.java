package com.telvetro.modernpos;

import provider.FileProviderBase;

/**
 * Adds no behavior of its own. Everything comes from FileProviderBase.
 */
public final class UpdateFileProvider extends FileProviderBase {
}
