// Plain stand-in for the SingSound speech-scoring SDK's server-type setting: only the value the app names.
package com.constraint;

public enum CoreProvideTypeEnum { CLOUD }
