/*
 * Holds one Koin module built from ModuleDefinitions.definitions and exposes it statically to
 * Java.
 */
package app.di

import org.koin.dsl.module

object ModuleHolder {
    @JvmStatic
    val module = module(moduleDeclaration = ModuleDefinitions.definitions)
}
