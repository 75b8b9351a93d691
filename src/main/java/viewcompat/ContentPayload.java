package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentPayload {

    ContentInfo getContentInfo();

    ClipData getClip2();

    int getSource2();

    int getFlags2();
}
