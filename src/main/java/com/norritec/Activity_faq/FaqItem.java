/*
 * Pairs a FAQ's display title with the asset name prefix that receives a language suffix and .htm.
 */
package com.norritec.Activity_faq;

public class FaqItem {
    public String title ;
    public String fileBase;


    public FaqItem(String _title, String _fileBase, int id) {
        title = _title;
        fileBase = _fileBase;
    }
}
