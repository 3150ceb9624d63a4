/*
 * Empty FileProvider subclass whose behavior comes entirely from AndroidX FileProvider.
 */
package com.norredor.mpay.sdk;

import androidx.core.content.FileProvider;

public class SdkFileProvider extends FileProvider {
}
