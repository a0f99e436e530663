/*
 * Stand-in for the obfuscator marker annotation of the same name, which no registry serves.
 * It only marks a type as kept by the obfuscator and does nothing at run time.
 */
package com.vector.annotations.obfuscation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Keep {
}
