/*
 * A source-retained IntDef that limits int values to three player modes (original, compare and
 * record), so lint can flag any other value.
 */
package com.telrilio.parent.module.university.audio;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({RecordPlayerMode.MODE_ORIGIN, RecordPlayerMode.MODE_COMPARE, RecordPlayerMode.MODE_RECORD})
public @interface RecordPlayerMode {

    int MODE_ORIGIN = 1;
    int MODE_COMPARE = 2;
    int MODE_RECORD = 3;

}
