// Stand-in for smartimagepicker's listener (no registry here serves the library).
package com.myhexaville.smartimagepicker;

import android.net.Uri;

public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
