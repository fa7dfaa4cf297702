/*
 * Declares a package-private class that has no fields or methods.
 */
package com.cysatro.motahari.adapter;

class EmptyHolder {
}
