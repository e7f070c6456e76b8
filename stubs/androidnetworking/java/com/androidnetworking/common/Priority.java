/* Part of the stand-in for the networking library, see stubs/README.md. */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
