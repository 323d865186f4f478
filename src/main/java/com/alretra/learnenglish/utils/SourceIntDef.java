/*
 * Four int constants, 0 to 3, labelled A to D; the annotation exists only in source.
 */
package com.alretra.learnenglish.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceIntDef {
    int OPTION_A = 0;
    int OPTION_B = 1;
    int OPTION_C = 2;
    int OPTION_D = 3;
}
