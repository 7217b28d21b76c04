package daltevex.com.myapplication.Utils;

public class StringUtils {
    /**
     * Returns the text between the first '-' and the first space (or the end), e.g. "yyyy-MM-dd HH:mm"
     * and "yyyy-MM-dd" give "MM-dd"; empty input gives "".
     */
    public static String getDate(String date)
    {
        String strDate="";
        if (date.length()>0) {
            int first_index = date.indexOf('-');
            int end_index = date.indexOf(' ');
            if (end_index < 0) {
                end_index = date.length();
            }
            strDate = date.substring(first_index + 1, end_index);
        }
        return strDate;
    }
    public static String getTime(String date)
    {
        String strDate="";
        // With no space, indexOf gives -1, so the whole string is returned.
        if (date.length()>0) {
            int first_index = date.indexOf(' ');
            strDate = date.substring(first_index + 1);
        }
        return strDate;
    }
}
