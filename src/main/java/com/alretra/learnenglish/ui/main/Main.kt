/*
 * A console entry point that prints fixed strings, runs a Runnable through a function reference,
 * then prints map entries and two integer ranges.
 */
package com.alretra.learnenglish.ui.main

fun main(args: Array<String>) {
    printl("hello world")
    print("\nhello girl")
    print("\nbabababa")
    (runnable::run).invoke()
    // mapOf keeps insertion order, so this prints key---key and then va---vaa.
    var mapf= mapOf("key" to "key","va" to "vaa")
    mapf.entries.forEach { print("${it.key}---${it.value}")}
    (10 downTo 1 step 2).forEach { print("\n-$it") }
    (0 until 10).forEach { print("\n$it") }
}

var printl = {s:String->print(s)}
fun runIfTrue(boolean: Boolean,block: () -> Unit){
    if(boolean)block()
}
val runnable= Runnable { print("\nbalala") }
