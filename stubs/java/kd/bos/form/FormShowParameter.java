// Stand-in for the host platform: how a form is to be shown.
package kd.bos.form;

public class FormShowParameter {
}
