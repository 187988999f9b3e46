/*
 * Callbacks around photo editing; only preFinishEdit has no default body.
 */
package photo.edit.service

interface PhotoEditorListener {
    fun preAddPhoto(){

    }
    fun preFinishEdit()
    fun doFinishEdit(){

    }
}
