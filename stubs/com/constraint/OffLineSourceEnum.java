// Plain stand-in for the SingSound speech-scoring SDK's offline-resource setting: only the value the app names.
package com.constraint;

public enum OffLineSourceEnum { SOURCE_EN }
