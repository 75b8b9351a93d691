/*
 * Exposes a content payload's clip, source and flags, plus its platform ContentInfo.
 */
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentPayload {

    ContentInfo getContentInfo();

    ClipData getClip();

    int getSource();

    int getFlags();
}
