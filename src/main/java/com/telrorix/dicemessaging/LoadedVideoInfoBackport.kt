/*
 * Declares an empty class with no properties, methods or constructor parameters.
 */
package com.telrorix.dicemessaging

class LoadedVideoInfoBackport
