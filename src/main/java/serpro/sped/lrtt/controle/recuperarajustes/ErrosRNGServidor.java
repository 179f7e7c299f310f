/*
 * Maps the numeric error codes returned by the server to the user-facing message for each code.
 * The table is filled once in the static initializer when the class loads, and after that it is
 * only read through `getMensagem`.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

import java.util.HashMap;
import java.util.Map;

public class ErrosRNGServidor {

    /**
     * A static, class-wide table; nothing in this class changes it after the initializer runs.
     */
    private static Map<Integer, String> mapeamentoCodigoMensagem = new HashMap<Integer, String>();

    static {
        // The codes fall into groups by hundreds. 100–110 cover file, parameter and data-mapping
        // failures. 200–201 cover database command and insert failures. 300–310 cover access to
        // external bases (mainframe, CNPJ, procurações, MAED) and CNPJ checks. 400–413 are
        // rejections of the escrituração itself, such as already transmitted, dates in the future,
        // signer or certificate problems and version mismatches.
        mapeamentoCodigoMensagem.put(100, "Arquivo não corresponde ao SPEDFCont.");
        mapeamentoCodigoMensagem.put(101, "Falha no sistema. Tente novamente.");
        mapeamentoCodigoMensagem.put(102, "Falha ao carregar string de conexão do banco de dados.");
        mapeamentoCodigoMensagem.put(103, "Falha na desserialização dos parâmetros.Tente novamente");
        mapeamentoCodigoMensagem.put(104, "Parametro com tipo inválido");
        mapeamentoCodigoMensagem.put(105, "Parametro não encontrado ou null");
        mapeamentoCodigoMensagem.put(106, "Falha no mapeamento dos dados da escrituração transmitida.");
        mapeamentoCodigoMensagem.put(107, "Falha no mapeamento dos dados dos certificados da escrituração transmitida.");
        mapeamentoCodigoMensagem.put(108, "Falha no mapeamento dos dados do ReceitaNet na transmissão.");
        mapeamentoCodigoMensagem.put(109, "Falha no mapeamento dos dados do arquivo.");
        mapeamentoCodigoMensagem.put(110, "Falha ao carregar parametros do vetor de bytes.");
        mapeamentoCodigoMensagem.put(200, "Falha na execução de comando com o banco de dados. Tente novamente.");
        mapeamentoCodigoMensagem.put(201, "Falha na inclusão dos dados do arquivo. Tente novamente.");
        mapeamentoCodigoMensagem.put(300, "Falha na conexão com o grande porte. Tente novamente.");
        mapeamentoCodigoMensagem.put(301, "Falha no acesso aos dados na base de CNPJ. Tente novamente.");
        mapeamentoCodigoMensagem.put(302, "Falha na execução do comando na base CNPJ. Tente novamente.");
        mapeamentoCodigoMensagem.put(303, "Falha no acesso aos dados na base de Procurações. Tente novamente.");
        mapeamentoCodigoMensagem.put(304, "Falha na execução do comando na base Procurações. Tente novamente.");
        mapeamentoCodigoMensagem.put(305, "CNPJ com DV inválido.");
        mapeamentoCodigoMensagem.put(306, "CNPJ inválido.");
        mapeamentoCodigoMensagem.put(307, "CNPJ não encontrado na base de dados.");
        mapeamentoCodigoMensagem.put(308, "Base de CNPJ indisponível. Tente novamente.");
        mapeamentoCodigoMensagem.put(309, "Falha na execução de comando na base da MAED. Tente novamente.");
        mapeamentoCodigoMensagem.put(310, "Retorno inválido da MAED. Tente novamente.");
        mapeamentoCodigoMensagem.put(400, "A escrituração já consta como transmitida");
        mapeamentoCodigoMensagem.put(401, "Data de inicio ou data final da escrituraçãop superior a data atual");
        mapeamentoCodigoMensagem.put(402, "Não foi encontrado signatário cadastrado como procurador nem como responsável legal da empresa.");
        mapeamentoCodigoMensagem.put(403, "Contribuinte não identificado como matriz.");
        mapeamentoCodigoMensagem.put(404, "Não foi encontrado escrituração com o número do recibo informado para retificar.");
        mapeamentoCodigoMensagem.put(405, "Não foi possível a recepção por existir escrituração com periodo posterior a que está sendo enviada.");
        mapeamentoCodigoMensagem.put(406, "Escrituração gerada com PGE versão superior");
        mapeamentoCodigoMensagem.put(407, "Escrituração gerada com PGE versão inferior");
        mapeamentoCodigoMensagem.put(408, "Certificado do contribuinte vazio");
        mapeamentoCodigoMensagem.put(409, "Falha ao recuperar certificado do contribuite na conexão");
        mapeamentoCodigoMensagem.put(410, "Periodo informado inválido");
        mapeamentoCodigoMensagem.put(411, "Número de parametros inválido");
        // This text is identical to the one for code 402, so both codes show the same message.
        mapeamentoCodigoMensagem.put(412, "Não foi encontrado signatário cadastrado como procurador nem como responsável legal da empresa.");
        mapeamentoCodigoMensagem.put(413, "Dados referentes ao saldo não confere com os dados gravados no servidor.");

    }

    /**
     * Returns null for any code not in the table, for example 0 or 111, so callers must handle a
     * missing message.
     */
    public static String getMensagem(int codigoErro) {
        return mapeamentoCodigoMensagem.get(codigoErro);
    }
}
