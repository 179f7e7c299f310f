/*
 * Wraps a `Linha` so it can be used through the `Registro` interface, answering content, size,
 * type and CRC queries by delegating to the wrapped line. The only local logic is the record-type
 * prefix check and value equality on the wrapped line.
 */
package serpro.sped.lrtt.controle.recibo;

public class RegistroValidador implements Registro {

    private Linha _dados;

    public RegistroValidador(final Linha dados) {
        _dados = dados;
    }

    public byte[] getConteudoSemCRC() {
        return _dados.obterRegistro();
    }

    public byte[] getConteudoCompleto() {
        return _dados.toArray();
    }

    public byte[] getTodoRegistro() {
        return _dados.toArray();
    }

    public long getTamanho() {
        return _dados.obterTamanho();
    }

    /**
     * Builds the two ASCII digits of `tipo` (48 is the code of '0') and compares them with the
     * first three bytes of the CRC-less content, the first of which must be 82, the code of 'R'.
     * For example, tipo 7 gives '0','7' and tipo 15 gives '1','5'.
     */
    public boolean eTipoValido(int tipo) {
        byte[] codigo = new byte[2];
        if (tipo < 10) {
            codigo[0] = 48;
        } else {
            codigo[0] = (byte) (tipo / 10 + 48);
        }
        codigo[1] = (byte) (tipo % 10 + 48);
        if (getConteudoSemCRC()[0] == 82
                && getConteudoSemCRC()[1] == codigo[0]
                && getConteudoSemCRC()[2] == codigo[1]) {
            return true;
        }
        return false;
    }

    public boolean eCRCValido(StringBuilder acumulado) {
        return _dados.validarRegistro(acumulado.toString());
    }

    @Override
    public boolean equals(Object outroObjeto) {
        if (this == outroObjeto) {
            return true;
        }
        if (outroObjeto == null) {
            return false;
        }
        if (getClass() != outroObjeto.getClass()) {
            return false;
        }
        return _dados.equals(((RegistroValidador) outroObjeto)._dados);
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
