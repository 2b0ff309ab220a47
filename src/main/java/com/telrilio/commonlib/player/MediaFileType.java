/*
 * Source-only int codes for where a Media's data comes from. They select the branch in
 * SimplePlayer.parseMediaSource.
 */
package com.telrilio.commonlib.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaFileType {
    int FILE = 1;
    int ASSERT = 2;
    int NET = 3;
    int RAW = 4;
}
