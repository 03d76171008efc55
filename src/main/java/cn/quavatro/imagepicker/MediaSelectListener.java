/*
 * Receives a picked media item; MediaPickerActivity implements it to add picks or return them.
 */
package cn.quavatro.imagepicker;

import cn.quavatro.imagepicker.entity.MediaEntity;

public interface MediaSelectListener {
    void onMediaSelected(MediaEntity media);
}
