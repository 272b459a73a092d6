package unnamed;

import com.huantansheng.easyphotos.callback.SelectCallback;

/**
 * Another name of the photo picker's SelectCallback: the picked photos and their paths.
 */
public abstract class PhotoPickCallback extends SelectCallback {
}
