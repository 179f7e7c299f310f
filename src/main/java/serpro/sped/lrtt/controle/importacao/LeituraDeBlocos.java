/*
 * Scans a bookkeeping text file byte by byte with a state machine to find where blocks 0, I, J and
 * M open, recording each block's descriptor index, line number and byte offset. run reads the
 * channel in chunks of up to 32768 bytes, and consumirBuffer passes each byte first to
 * atualizarEstado and then to the counters. The state value selects the sub-scanner: below 10 for
 * block 0, 10 to 39 for I/J/M lines, 40 and up for a signature tag. Scanning stops at end of file,
 * on cancellation, or when the state becomes ESTADO_FIM.
 */
package serpro.sped.lrtt.controle.importacao;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import br.gov.serpro.vepxml.validador.entidades.BlocoAImportar;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeituraDeBlocos extends AcaoProgressiva<Object, Object> {

    private static final byte ENTRADA_0 = '0';
    private static final byte ENTRADA_1 = '1';
    private static final byte ENTRADA_CR = '\r';
    private static final byte ENTRADA_I = 'I';
    private static final byte ENTRADA_J = 'J';
    private static final byte ENTRADA_LF = '\n';
    private static final byte ENTRADA_M = 'M';
    private static final byte ENTRADA_PIPE = '|';
    private static final byte ESTADO_0_FINAL = 5;
    private static final byte ESTADO_0_INICIAL = 1;
    private static final byte ESTADO_ASSINATURA_FINAL = 49;
    private static final byte ESTADO_ASSINATURA_INICIAL = 40;
    private static final byte ESTADO_FIM = -1;
    private static final byte ESTADO_IJ_FINAL = 26;
    private static final byte ESTADO_IJ_INICIAL = 21;
    private static final byte ESTADO_IJ_MOVIMENTO = 25;
    private static final byte ESTADO_IJ_ONE = 23;
    private static final byte ESTADO_IJ_PIPE = 24;
    private static final byte ESTADO_IJM_BRANCH = 13;
    private static final byte ESTADO_IJM_INICIAL = 10;
    private static final byte ESTADO_IJM_NEWLINE = 11;
    private static final byte ESTADO_IJM_PIPE = 12;
    private static final byte ESTADO_INICIO = 0;
    private static final byte ESTADO_M_FINAL = 36;
    private static final byte ESTADO_M_INICIAL = 31;
    private static final byte ESTADO_M_MOVIMENTO = 35;
    private static final byte ESTADO_M_ONE = 33;
    private static final byte ESTADO_M_PIPE = 34;
    /**
     * Matched at the start of a line: its first byte moves state 12 to 40, and each of the next
     * nine bytes advances one state, so a full match ends at 49.
     */
    private static final byte[] TAG_ASSINATURA = "SBRCAAEPDR".getBytes();
    private Map<Character, BlocoAImportar> _blocosAImportar = new HashMap<Character, BlocoAImportar>();
    private final List<Character> _blocosDescritor;
    private final ByteBuffer _buffer = ByteBuffer.allocateDirect(32768);
    /**
     * Starts at -1, which is not CR, so the file's first byte never completes a CR LF pair.
     */
    private byte _ultimoByte = -1;
    /**
     * run checks this only between chunks, so up to 32768 more bytes are processed after encerrar
     * is called.
     */
    private volatile boolean _cancelado;
    private final FileChannel _channel;
    private byte _estado;
    private Character _nomeBloco;
    private long _numeroLinha;
    private long _offset;
    private long _offsetBloco;
    private boolean _quebrasDeLinhaOK;
    private long _tamanhoArquivo;

    public LeituraDeBlocos(FileChannel channel, List<Character> blocos) {
        _channel = channel;
        _blocosDescritor = blocos;
    }

    public void encerrar() {
        _cancelado = true;
    }

    public Map<Character, BlocoAImportar> getBlocos() {
        return _blocosAImportar;
    }

    /**
     * @see br.gov.serpro.comum.progresso.AcaoProgressiva#getObjetoProcessado()
     */
    @Override
    public Object getObjetoProcessado() {
        return null;
    }

    /**
     * Calcula o progresso do processamento, baseado no offset do último byte lido do arquivo
     */
    @Override
    public int getProgresso() {
        // Percent of bytes consumed; for example, 16384 of 65536 gives 25. An empty file reports
        // 100, which avoids dividing by zero.
        if (_tamanhoArquivo != 0) {
            return (int) (_offset * 100 / _tamanhoArquivo);
        }
        return 100;
    }

    public boolean isQuebrasDeLinhaOK() {
        return _quebrasDeLinhaOK;
    }

    @Override
    public void run() {
        try {
            _tamanhoArquivo = _channel.size();
            _channel.position(0);
            _numeroLinha = 1;
            _quebrasDeLinhaOK = true;
            for (int lidos = _channel.read(_buffer); lidos >= 0; lidos = _channel.read(_buffer)) {
                _buffer.flip();
                consumirBuffer();
                // seta para a posição 0, de modo que o buffer possa ser reutilizado
                _buffer.position(0);
                if (_estado == ESTADO_FIM) {
                    return;
                } else if (_cancelado) {
                    return;
                }
            }
        } catch (IOException exc) {
            // The exception is recorded through registrarExcecao instead of being thrown, so
            // blocks found before the failure stay in the map.
            registrarExcecao(new ExcecaoAcaoProgressiva(exc));
        }
    }

    private void atualizarContadores(byte byteAtual, byte byteAnterior) {
        _offset++;
        if (byteAnterior == ENTRADA_CR && byteAtual == ENTRADA_LF) {
            _numeroLinha++;
        }
    }

    /**
     * Método principal da classe. Atualiza o estado interno de acordo com o byte lido do arquivo.
     */
    private void atualizarEstado(byte entrada) {
        if (_estado < ESTADO_IJM_INICIAL) {
            atualizarEstadoLendoBloco0(entrada);
        } else if (_estado < ESTADO_ASSINATURA_INICIAL) {
            atualizarEstadoLendoBlocoIJM(entrada);
        } else {
            atualizarEstadoLendoAssinatura(entrada);
        }
    }

    /**
     * In states 40 to 48, a CR returns to line start and a mismatching byte drops to 10. After the
     * last tag byte the state is 49, which this method never changes, so every later byte is
     * ignored and no further block is registered.
     */
    private void atualizarEstadoLendoAssinatura(byte entrada) {
        if (_estado >= ESTADO_ASSINATURA_INICIAL && _estado < ESTADO_ASSINATURA_FINAL) {
            if (entrada == ENTRADA_CR) {
                _estado = ESTADO_IJM_NEWLINE;
            } else if (entrada == TAG_ASSINATURA[_estado - ESTADO_ASSINATURA_INICIAL + 1]) {
                _estado++;
            } else {
                _estado = ESTADO_IJM_INICIAL;
            }
        }
    }

    /**
     * The file must open with "|0000|". The pipe moves state 0 to 1 and saves its offset, four '0'
     * bytes advance state 1 to 5, and the next pipe registers block 0. Any other byte ends the
     * scan with nothing found.
     */
    private void atualizarEstadoLendoBloco0(byte entrada) {
        if (_estado == ESTADO_INICIO && entrada == ENTRADA_PIPE) {
            _estado = ESTADO_0_INICIAL;
            _offsetBloco = _offset;
        } else if (_estado >= ESTADO_0_INICIAL && _estado < ESTADO_0_FINAL && entrada == ENTRADA_0) {
            _nomeBloco = '0';
            _estado++;
        } else if (_estado == ESTADO_0_FINAL && entrada == ENTRADA_PIPE) {
            registrarBloco();
            _estado = ESTADO_IJM_INICIAL;
        } else {
            _estado = ESTADO_FIM;
        }
    }

    private void atualizarEstadoLendoBlocoIJM(byte entrada) {
        if (entrada == ENTRADA_CR) {
            _estado = ESTADO_IJM_NEWLINE;
            return;
        }
        // An LF in state 10 did not follow a CR, so the line breaks are flagged as not CR LF and
        // the scan stops.
        if (_estado == ESTADO_IJM_INICIAL && entrada == ENTRADA_LF) {
            _quebrasDeLinhaOK = false;
            _estado = ESTADO_FIM;
        } else if (_estado == ESTADO_IJM_NEWLINE && entrada == ENTRADA_LF) {
            _estado = ESTADO_IJM_PIPE;
        } else if (_estado == ESTADO_IJM_PIPE && entrada == ENTRADA_PIPE) {
            _estado = ESTADO_IJM_BRANCH;
            _offsetBloco = _offset;
        } else if (_estado == ESTADO_IJM_PIPE && entrada == TAG_ASSINATURA[0]) {
            _estado = ESTADO_ASSINATURA_INICIAL;
        } else if ((_estado == ESTADO_IJM_BRANCH && (entrada == ENTRADA_I || entrada == ENTRADA_J))) {
            _nomeBloco = (char) entrada;
            _estado = ESTADO_IJ_INICIAL;
        } else if ((_estado == ESTADO_IJM_BRANCH && entrada == ENTRADA_M)) {
            _nomeBloco = (char) entrada;
            _estado = ESTADO_M_INICIAL;
        } else if (lendoBlocosIJMEsperandoZero() && entrada == ENTRADA_0) {
            _estado++;
        } else if ((_estado == ESTADO_IJ_ONE || _estado == ESTADO_M_ONE) && entrada == ENTRADA_1) {
            _estado++;
        } else if ((_estado == ESTADO_IJ_PIPE || _estado == ESTADO_M_PIPE)
                && entrada == ENTRADA_PIPE) {
            _estado++;
        } else if (_estado == ESTADO_IJ_FINAL && entrada == ENTRADA_PIPE) {
            registrarBloco();
            _estado = ESTADO_IJM_INICIAL;
        } else if (_estado == ESTADO_M_FINAL && entrada == ENTRADA_PIPE) {
            registrarBloco();
            _estado = ESTADO_FIM;
        } else {
            _estado = ESTADO_IJM_INICIAL;
        }
    }

    // Só registra o bloco se nenhum bloco já encontrado vier depois dele no descritor
    private boolean blocoDeveSerAdicionado() {
        // Example: with descriptor [0, I, J, M], after 0 and J are stored, an I (index 1) or a
        // second J (index 2) is rejected because J's index 2 is not lower. A letter missing from
        // the descriptor has index -1, so it is rejected once any block is stored.
        for (Character bloco : _blocosAImportar.keySet()) {
            if (_blocosDescritor.indexOf(bloco) >= _blocosDescritor.indexOf(_nomeBloco)) {
                return false;
            }
        }
        return true;
    }

    private void consumirBuffer() {
        // byteAnterior carries over from the previous buffer, so a CR LF pair split across two
        // reads still advances the line count.
        byte byteAtual = _ultimoByte;
        while (_buffer.position() < _buffer.limit()) {
            byte byteAnterior = byteAtual;
            byteAtual = _buffer.get();
            // Updating the state before the counters lets atualizarEstado see _offset as the
            // position of the current byte.
            atualizarEstado(byteAtual);
            atualizarContadores(byteAtual, byteAnterior);
        }
        _ultimoByte = byteAtual;
    }

    /**
     * True in the states that expect a '0': the two after the letter (21-22, 31-32) and the one
     * after the second pipe (25, 35).
     */
    private boolean lendoBlocosIJMEsperandoZero() {
        if (_estado >= ESTADO_IJ_INICIAL && _estado < ESTADO_IJ_ONE
                || _estado == ESTADO_IJ_MOVIMENTO) {
            return true;
        }
        if (_estado >= ESTADO_M_INICIAL && _estado < ESTADO_M_ONE
                || _estado == ESTADO_M_MOVIMENTO) {
            return true;
        }
        return false;
    }

    /**
     * Registration happens at the closing pipe on the same line as the opening one, so
     * _numeroLinha is that line's 1-based number counted by CR LF pairs.
     */
    private void registrarBloco() {
        if (blocoDeveSerAdicionado()) {
            BlocoAImportar bloco = new BlocoAImportar();
            bloco.setIndiceNoDescritor(_blocosDescritor.indexOf(_nomeBloco));
            bloco.setNumeroLinhaAbertura(_numeroLinha);
            bloco.setOffsetAbertura(_offsetBloco);
            _blocosAImportar.put(_nomeBloco, bloco);
        }
    }
}
