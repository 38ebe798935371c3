/*
 * A marker type for list controllers, and a container holding one settable, nullable controller.
 */
package com.welmenia.media.callback

interface IListController

interface IListContainer {
    var controller: IListController?
}
