/*
 * Keeps the image view of one photo cell; the byte argument of the package-private constructor is
 * ignored.
 */
package com.sybevik.adapter;

import android.widget.ImageView;

final class CameraPhotoHolder {
    ImageView imageView;
    final CameraPhotoAdapter owner;

    private CameraPhotoHolder(CameraPhotoAdapter adapter) {
        owner = adapter;
    }

    // 供其他类创建实例的构造方法
    CameraPhotoHolder(CameraPhotoAdapter adapter, byte ignored) {
        this(adapter);
    }


}
