/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.ralletro.flowapp.model.bean;

public class ImageBean {
}
