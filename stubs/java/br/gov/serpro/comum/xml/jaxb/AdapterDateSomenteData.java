// Stand-in for the shared library's JAXB date adapter: only the members this program calls.
package br.gov.serpro.comum.xml.jaxb;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a Date as its day only, in the XML date form yyyy-MM-dd, and reads it back.
 */
public class AdapterDateSomenteData extends XmlAdapter<String, Date> {

    private static final String FORMATO = "yyyy-MM-dd";

    @Override
    public Date unmarshal(String valor) throws Exception {
        return valor == null ? null : new SimpleDateFormat(FORMATO).parse(valor);
    }

    @Override
    public String marshal(Date data) throws Exception {
        return data == null ? null : new SimpleDateFormat(FORMATO).format(data);
    }
}
