/*
 * Subclass of AndroidX FileProvider that adds no behavior of its own.
 */
package com.valdelix.baselibrary.utils;

import androidx.core.content.FileProvider;

public class VsFileProvider extends FileProvider {
}
