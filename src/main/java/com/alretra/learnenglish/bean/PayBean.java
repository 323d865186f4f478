/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.alretra.learnenglish.bean;

public class PayBean {
}
