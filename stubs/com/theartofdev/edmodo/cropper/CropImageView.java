package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (see CropImage): only its guideline choice.
 */
public class CropImageView {

    public enum Guidelines { ON }
}
