/*
 * Has no fields, so only its type carries meaning.
 */
package com.talletia.softda.filetransport.event;

public class EmptyFileEvent {
}
