/*
 * Empty marker type that bounds the item data adapters hold.
 */
package com.ellevik.ybcomponent.base.adapter;

public interface IItemData {
}
