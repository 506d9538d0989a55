// Stand-in for the io.github.andreypfau kotlinx-crypto sha256 function, which no registry here
// serves: the same call over the JDK's MessageDigest. Built with the program (app/pom.xml).
package io.github.andreypfau.kotlinx.crypto

import java.security.MessageDigest

fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)
