// Stand-in for Koin 2.0.x org.koin.core.qualifier.Qualifier: tells apart two definitions of one type.
package org.koin.core.qualifier

interface Qualifier
