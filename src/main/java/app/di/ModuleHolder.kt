package app.di

import z5.b

object ModuleHolder {
    /**
     * JvmStatic lets Java callers read module without going through INSTANCE.
     */
    @JvmStatic
    val module = b(moduleDeclaration = ModuleDefinitions.definitions)
}
