/*
 * An exception type with no message or cause that adds nothing to Exception.
 */
package com.torsalix.mobileapp.exceptions

class CorruptedFileException : Exception() {

}
