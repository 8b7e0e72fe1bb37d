/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.galbemex.syoa;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
