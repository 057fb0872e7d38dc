package com.telvetro.modernpos;

import androidx.core.content.FileProvider;

/**
 * Adds no behavior of its own. Everything comes from FileProvider.
 */
public final class ShareFileProvider extends FileProvider {
}
