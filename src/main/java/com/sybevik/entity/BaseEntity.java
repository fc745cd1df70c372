/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.sybevik.entity;

public abstract class BaseEntity {
}
