/* Stand-in for TedImagePicker's MediaType (see gun0912.tedimagepicker.builder.TedImagePicker). */
package gun0912.tedimagepicker.builder.type;

public enum MediaType { IMAGE, VIDEO }
