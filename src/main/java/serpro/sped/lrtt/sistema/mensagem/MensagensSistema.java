/*
 * Holds the program's fixed user-facing texts as enum constants. Each constant passes its literal
 * to the constructor once, during class initialization. The constructor stores the text in the
 * mensagem field, and getMensagem returns it unchanged. Many texts carry %s placeholders that
 * nothing here fills, so whoever formats a text must supply arguments in the order the
 * placeholders appear. Several constants come as a detailed version with placeholders plus a
 * _RESUMO version without them. Some constants share identical wording yet remain distinct
 * constants, and no member changes a stored text after construction.
 */
package serpro.sped.lrtt.sistema.mensagem;

/**
 * Enum com as mensagens do sistema
 */
public enum MensagensSistema {

    /**
     * Declaration order fixes ordinal() and the order returned by values(), so inserting a
     * constant in the middle shifts the ordinal of every later one. This text's single %s sits
     * after the \n, so the inserted detail starts on its own line. Formatting it through
     * String.format with no argument throws MissingFormatArgumentException instead of leaving %s
     * in place.
     */
    MSG_ERRO_REGISTRO_ABERTURA("Foi encontrado um erro no registro de abertura:\n%s"),
    MSG_VERIFIQUE_PERMISSOES("Verifique suas permissões e tente novamente."),
    /**
     * Built from adjacent literals joined with +, which Java folds into one constant string. Only
     * the embedded \n and \n\n sequences produce line and paragraph breaks, so re-wrapping the
     * source lines does not change the text. It has no placeholder.
     */
    MSG_USUARIO_PERMISSAO_ESCRITA("Atenção!\n" +
    		"É necessario que o usuário tenha permissão de escrita no diretório onde o PVA está instalado,\n" +
    		"assim como seus subdiretórios, para que seja possível utilizar o sistema.\n\n" +
    		"Solicite essa permissão a alguém que seja usuário administrador no computador, ou refaça\n" +
    		"a instalação do PVA com seu próprio usuário, alterando o diretório padrão de instalação para\n" +
    		"algum em que você tenha permissão de gravação e execução.\n\n" +
    		"Caso opte pela 2a opção, de alteração de diretório, não terá acesso às escriturações já\n" +
    		"existentes no diretório padrão."),
    /**
     * Plain sentence with no placeholder, so it can be shown through getMensagem directly without
     * formatting.
     */
    MSG_ARQUIVO_CONFIGURACAO_ERRO("Não foi possível carregar o arquivo de configurações do programa. Instale novamente o programa."),
    MSG_ARQUIVO_CONFIGURACAO_SALVO("Configurações salvas com sucesso."),
    MSG_ERRO_SISTEMA("Ocorreu um erro inesperado no sistema."),
    /**
     * Written as HTML markup, using <br> and <b> for layout instead of \n. Its single %s, the
     * installed JVM version, sits between two bold labels. A consumer that shows plain text would
     * print the tags literally, and the run of spaces near the end is kept in the string even
     * though HTML rendering collapses it.
     */
    MSG_WINDOWS_VISTA("<html>A versão da máquina virtual Java (JVM) não pode ser utilizada para execução do FCONT no Windows Vista.<br><br><b> Versão da JVM Instalada em seu computador: </b><br> %s <br><br><b> Versão necessária para instalação:</b> <br> 1.6.0 ou superior. <br><br>                 Você pode instalar uma nova versão do Java a partir do site: <br> <a href=http://www.java.com/>http://www.java.com/</a> </html>"),
    /**
     * One %s, filled with the directory that could not be created, at the very end of the text.
     */
    MSG_ARQUIVO_IMPOSSIVEL_CRIAR_DIRETORIO("Não foi possível criar o Diretório: %s"),
    MSG_ARQUIVO_ERRO_APAGAR("Erro ao apagar arquivos."),
    /**
     * Two bare %s in a fixed order: first the file that failed to copy, then the target directory.
     * Because neither has an argument index, swapping the arguments swaps the two places in the
     * message.
     */
    MSG_ARQUIVO_IMPOSSIVEL_COPIAR_ARQUIVO("<html>Não foi possível copiar o arquivo:<br><br><b>%s</b><br><br>Para o diretório<br><br><b>%s</b></html>"),
    /**
     * The constant name contains Ã, which Java allows in identifiers. The source must be read in
     * the encoding it was saved in, or this name and every accented literal would change. Its one
     * %s is the missing file.
     */
    MSG_ARQ_NÃO_ENCONTRADO("Arquivo da escrituração FCONT não foi localizado. Não foi possível encontrar o arquivo: %s. Verifique se a mídia está acessível ou se o arquivo foi eliminado."),
    MSG_ARQUIVO_IMPOSSIVEL_SOBRESCREVER("Não foi possível sobrescrever o arquivo %s"),
    MSG_NAO_POSSIVEL_RESTAURAR_COPIA("Não foi possível restaurar a cópia de segurança."),
    /**
     * The single %s is framed by \n on both sides, so the directory name stands on its own line.
     * The text after it is split into lines by further \n sequences.
     */
    MSG_ARQUIVO_PERMISSAO_ESCRITA("Usuário não possui permissão de escrita no diretório \n%s \n\n Escolha outro diretório no qual o usuário possua permissão de escrita ou\n obtenha permissão de escrita para o diretório solicitado."),
    MSG_ARQUIVO_COMPLEMENTAR_MODIFICADO("Arquivo foi modificado."),
    MSG_ARQUIVO_ERRO_GRAVANDO_ARQUIVOS("Arquivo da escrituração não foi gerado. Ocorreram erros durante a sua gravação no local selecionado."),
    MSG_ERR_EXCLUSAO("Não foi possível excluir a escrituração FCONT do sistema."),
    /**
     * The \n separates the warning from the closing question. The text has no placeholder.
     */
    MSG_EXCLUIR_ESCRITURACAO("A exclusão de uma escrituração implica na perda de todas as suas informações. O processo não poderá ser revertido.\nDeseja excluir a escrituração?"),
    MSG_SUCESS_EXCLUSAO("A escrituração foi excluída do sistema com sucesso."),
    MSG_CONF_EXCLUSAO("Deseja excluir o registro?"),
    MSG_CAMPO_OBRIGATORIO("Campo obrigatório não preenchido."),
    /**
     * Same text as MSG_ERRO_TIPO_CAMPO. The two are still separate constants, so comparing with ==
     * or switching on the constant tells them apart, while comparing getMensagem results with
     * equals does not.
     */
    MSG_CAMPO_INVALIDO("Conteúdo do campo inválido."),
    MSG_CONTA_RESULTADO("Conta cadastrada no plano de contas não é conta de resultado."),
    /**
     * Two %s: the first is the field being checked, the second the field of register 0000 it must
     * not exceed. Example: String.format(MSG_DATA_MAIOR.getMensagem(), "A", "B") yields "A data do
     * campo A deve ser menor ou igual à do campo B do registro 0000."
     */
    MSG_DATA_MAIOR("A data do campo %s deve ser menor ou igual à do campo %s do registro 0000."),
    /**
     * Two %s in order: the field name, then the limit value it must not exceed.
     */
    MSG_DATA_MAXIMA("A data do campo %s deve ser menor ou igual à %s."),
    MSG_VALIDACAO_SALDO_FINAL("Saldo final diferente de (saldo inicial + débitos - créditos)."),
    /**
     * Three %s in fixed order: month, account and cost center. MSG_VALIDACAO_VALOR_CRED below uses
     * the same order, so one argument list fills either text.
     */
    MSG_VALIDACAO_VALOR_DEB("Soma dos lançamentos a débito, nos registros de Partidas do Lançamento, é diferente do valor informado no registro Saldos Periódicos (no período referente ao mês %s para a conta %s e o centro de custo %s)."),
    MSG_VALIDACAO_VALOR_CRED("Soma dos lançamentos a crédito, nos registros de Partidas do Lançamento, é diferente do valor informado no registro de Saldos Periódicos(no período referente ao mês %s para a conta %s e o centro de custo %s)."),
    MSG_VALIDACAO_SALDO_CONTA("Saldo da conta antes do encerramento não corresponde ao total dos lançamentos de encerramento."),
    /**
     * One %s for the duplicated key. MSG_REGISTRO_DUPLICADO_RESUMO carries the same sentence
     * without the key and ends with a period instead.
     */
    MSG_REGISTRO_DUPLICADO("Registro duplicado em relação à chave %s"),
    MSG_CONTA_NIVEL_SUPERIOR_NAO_SINTETICA("Somente conta sintética pode ser conta de nível superior."),
    MSG_NIVEL_DE_CONTA_NIVEL_SUPERIOR_INVALIDO("O nível da conta superior deve ser menor que o nível da subconta."),
    MSG_COD_HIS_PAD_NO_HISTORICO_PADRAO("Código do histórico padrão não encontrado nos registros da Tabela de Histórico Padronizado (I075)."),
    MSG_CCOMPLEMENTAR_NA_CCOMPLEMENTAR_CTA_REF("Código da Conta Complementar não está vinculado a conta referencial utilizada no registro M100."),
    /**
     * The string ends with a space after the final period. That space is part of the value, so
     * equals comparisons and concatenations see it.
     */
    MSG_CCOMPLEMENTAR_NA_CCOMPLEMENTAR("Código da Conta Complementar não encontrado no registro M100. "),
    MSG_CCUS_NO_CENTRO_CUSTOS("Código do Centro de Custo não encontrado nos registros de Centro de Custos."),
    /**
     * No placeholder; the register code appears as literal text, so changing it means editing the
     * literal.
     */
    MSG_CCUS_UNICO("Quando existir um registro I051 com o centro de custo vazio, ele deve ser único para a conta contábil."),
    MSG_DATA_INTERVALO_DO_ARQUIVO("Data não está no intervalo do arquivo."),
    MSG_VALIDACAO_SOMA_SALDO_INICIAL("Soma dos saldos iniciais credores é diferente da soma dos saldos iniciais devedores no período informado nos registros de Saldos Periódicos."),
    MSG_VALIDACAO_SOMA_SALDO_FINAL("Soma dos saldos finais credores é diferente da soma dos saldos finais devedores no período informado nos registros de Saldos Periódicos."),
    MSG_VALIDACAO_DEB_DIF_CRED("Total dos débitos diferente do total de créditos no período informado nos registros de Saldos Periódicos."),
    MSG_VALIDACAO_SALDO_INI_DIF_FIN("Saldo inicial diferente do saldo final do período anterior."),
    MSG_HISTORICO_OBRIGATORIO("Pelo menos um dos campos 'Histórico' ou 'Histórico Padrão' deve estar preenchido em Partidas do Lançamento."),
    MSG_VALIDACAO_CONTA_RESULTADO("As contas de resultado, nos meses em que houver encerramento, devem ter saldo zero."),
    MSG_DUPLICIDADE_CONTA_SALDO_PERIODICO("Não devem ser informados saldos mais de uma vez para o mesmo período, para a mesma conta e o mesmo Centro de Custo."),
    /**
     * The %s sits before the closing period. MSG_QTD_LIN_BLOCOJ and MSG_QTD_LIN_ARQUIVO instead
     * end with %s and no period, so output from the three texts is punctuated differently.
     */
    MSG_QTD_LIN_BLOCOI("Quantidade de linhas do bloco I informada não confere com a calculada pelo sistema %s."),
    MSG_VALIDADE_COD_CTA_REF("A conta referencial informada não está vigente no período da escrituração definido no registro 0000 (Ver tabela de plano de contas referencial)."),
    /**
     * One %s is placed at the end before the period. Its _RESUMO counterpart on the next line
     * drops the placeholder, has no period and ends in a trailing space.
     */
    MSG_NAO_EXISTE_COD_CTA_REF("Conta analítica não existe no plano de contas referencial da %s."),
    MSG_NAO_EXISTE_COD_CTA_REF_RESUMO("A conta não existe no plano referencial "),
    /**
     * One %s for the register code. MSG_OCORRENCIA_POR_ARQUIVO_INVALIDA says the same without
     * naming the register.
     */
    MSG_OCORRENCIA_UNITARIA_ARQ("O registro %s deve ser informado apenas uma vez no arquivo."),
    MSG_TABELA_ENTIDADES("Código da entidade não encontrado na Tabela de Entidades Responsáveis pela Manutenção do Plano de Contas Referencial."),
    MSG_CAMPOS_SALDO_PERIODICO_DIFERENTE_ZERO("Pelo menos um dos campos (saldo inicial, total de débitos, total de créditos ou saldo final) deve conter valor diferente de zero."),
    MSG_REGISTRO_NAO_SE_APLICA("Registro não deve existir neste tipo de escrituração."),
    MSG_VALIDACAO_SALDO_CONTA_2("Os saldos das contas de resultado antes do encerramento não foi informado no registro correspondente (I355)."),
    MSG_OBRIGATORIO_CONTADOR("Campo obrigatório para o código de qualificação do contador como assinante."),
    MSG_QUALIF_PJ_NAO_CADASTRADO("Não foi localizada a qualificação da Pessoa Jurídica no registro M020 da escrituração. Favor providenciar o preenchimento."),
    MSG_DATA_INI_MAIOR_DT_FIN("A data inicial deverá ser menor ou igual a data final."),
    MSG_OBRIGATORIO_ASSIN_CONTADOR("É obrigatória a assinatura de, no mínimo, um contador e um representante legal como signatários da escrituração FCONT."),
    MSG_ESC_RECUSADO_VALIDACAO_INTERROMPIDO("Processo de validação interrompido. O relatório de pendências \nserá exibido com as inconsistências encontradas até o momento."),
    MSG_ARQ_COM_ERROS_DE_VALIDACAO("Foram encontrados erros na validação do arquivo da escrituração FCONT."),
    MSG_DATA_VALIDA("Data inválida - usar formato dd/mm/aaaa."),
    /**
     * The minimum date is literal text with no placeholder, and nothing here checks dates.
     * Changing the year means editing this literal and the similar one on the next line.
     */
    MSG_DATA_MINIMA("A data informada deve ser maior ou igual a 01/01/2012."),
    MSG_DATA_MINIMA_SITUACAO_ESPECIAL("Em caso de situação especial a data informada deve ser maior ou igual a 01/01/2013."),
    MSG_ANO_DIFERENTE("As datas de início e fim da escrituração devem pertencer ao mesmo ano."),
    /**
     * Two %s in order: the account, then the date it was compared against. The _RESUMO text below
     * adds "ou inativa", so the two do not state exactly the same condition.
     */
    MSG_CONTA_NO_PLANO_CONTAS("Conta %s não encontrada nos registros do Plano de Contas com data de alteração menor ou igual a %s."),
    MSG_CONTA_NO_PLANO_CONTAS_RESUMO("Conta não encontrada ou inativa nos registros do Plano de Contas."),
    MSG_CONTA_PARA_LANCAMENTO_EF("Conta utilizada para lançamento do tipo EF deve ser de natureza 03 ou 04 (PL ou Resultado)."),
    MSG_CONTA_PARA_LANCAMENTO("Conta informada deve existir no plano de contas e ser analítica."),
    MSG_CONTA_SUPERIOR_NAO_SE_APLICA("Conta de nível 1 não pode ter conta de nível superior."),
    /**
     * A single \n splits the text into two lines. The number cited is literal text, not a
     * placeholder.
     */
    MSG_ANALITICA_NIVEL3("O plano de contas com todas as suas contas sintéticas e analíticas deve conter no mínimo 4 níveis (Resolução CFC 1299/2010).\nDesse modo contas analíticas devem ser nível 4 ou maior. O não atendimento gerará erro para o próximo ano calendário."),
    MSG_ARB_REAL("Forma de tributação Real Arbitrado deve possuir pelo menos um trimestre arbitrado e um trimestre real."),
    MSG_COD_CTA_REF_SINTETICA("A conta referencial utilizada é Sintética."),
    MSG_CONTA_FISCAL("Conta referencial utilizada é de uso exclusivamente Fiscal na Tabela de plano de contas referencial  - RFB."),
    /**
     * Four %s in order: account, date, cost center and referential account. MSG_CONTA_VALIDA_M155
     * on the next line uses the same order, so one argument list fits both.
     */
    MSG_CONTA_MAPEAMENTO_ALTERADO("A Conta %s válida em %s não possui um registro I051 para o centro de custo %s e conta referencial %s, mas permanece com saldo final fiscal e/ou societário diferente de zero para este mapeamento. Caso este mapeamento esteja extinto, o saldo final societário e fiscal devem estar zerados no final do período de apuração, caso contrário, inclua o mapeamento no registro I051."),
    MSG_CONTA_VALIDA_M155("A Conta %s valida em %s  deve ser patrimonial e analítica ou deve possuir saldo final societário e fiscal igual a zero para a centro de custo %s e conta referencial %s."),
    MSG_CTA_REF_MAPEADA_I051("A conta contábil / centro de custo / conta Referencial utilizada deve existir nos registros I050/I051."),
    /**
     * One %s for the referential account. MSG_CTA_REF_MAPEADA_I356 below has the same shape, and
     * the two differ only in the register named.
     */
    MSG_CTA_REF_MAPEADA_I156("A conta referencial %s mapeada no registro I051 deve estar mapeada no registro I156."),
    MSG_CTA_REF_MAPEADA_I356("A conta referencial %s mapeada no registro I051 deve estar mapeada no registro I356."),
    MSG_DATA_DIFERENTE("A data do campo %s deve ser igual à do campo %s do registro de abertura."),
    MSG_DATA_DIFERENTE_RESUMO("Campos com datas diferentes das informadas no registro de abertura."),
    MSG_DATA_FORA_PERIODO_APURACAO("Data informada não corresponde a data final do período de apuração."),
    MSG_DATA_LCTO_FORA_PERIODO_APURACAO("Data não está no intervalo do período de apuração."),
    /**
     * Four %s alternating field and register: field, its register, other field, its register.
     * Example: arguments "A", "I200", "B", "0000" yield "A data do campo A do registro I200 deve
     * ser menor ou igual à do campo B do registro 0000."
     */
    MSG_DATA_MAIOR_REGISTROS("A data do campo %s do registro %s deve ser menor ou igual à do campo %s do registro %s."),
    MSG_DATA_MAIOR_REGISTROS_RESUMO("Campos com datas diferentes entre registros co-relacionados."),
    MSG_DATA_MENOR("A data do campo %s deve ser maior ou igual à do campo %s."),
    MSG_DATA_MENOR_RESUMO("Campos com data superior a data final."),
    /**
     * Same text as MSG_Divergencia_Saldos further down; the two remain separate constants. The
     * question mark is preceded by a space in the literal.
     */
    MSG_DIVERGENCIA_SALDOS("A escrituração utilizada para a recuperação dos saldos do período anterior (M025) não corresponde  à escrituração do período imediatamente anterior ativa na RFB, ou não existe na base da RFB. Confirma a transmissão com esta inconsistência ?"),
    MSG_DT_FINAL_ESCRITURACAO("A data final deve ser o último dia do ano da escrituração (exceto em casos de Situação Especial)."),
    MSG_DT_INICIO_ESCRITURACAO("A data inicial  deve ser o primeiro dia do ano da escrituração (exceto em casos de Situação Especial) ou Abertura."),
    /**
     * The constant name contains Í, so its spelling differs from the otherwise similar
     * MSG_DATA_FORA_PERIODO_APURACAO pattern. A lookup by valueOf must use the accented form
     * exactly.
     */
    MSG_DT_INI_FORA_PERÍODO_APURACAO("Data informada não corresponde à data inicial do período de apuração."),
    MSG_DV_RECIBO("Número do recibo da escrituração anterior inválido."),
    MSG_ENCER_FISCAL("A conta de resultado %s utilizada em lançamentos do tipo \u0093TR\u0094, \u0094X\u0094 e \u0093F\u0094 não possui um lançamento de contrapartida do tipo EF que permita o encerramento dos saldos fiscais. O somatório dos lançamentos EF + TR + F + (-)X deve ser igual a zero."),
    MSG_ERR_DADOS_ASS("Não foi possível recuperar as informações da assinatura."),
    /**
     * Two %s in order: account, then cost center. The _RESUMO text on the next line keeps the
     * sentence but drops both placeholders.
     */
    MSG_SALDOI155_IGUAL_RECUPERADO("Não existe compatibilidade entre os saldos iniciais dos registros M025 e o I155 para a conta %s e centro de custo %s contabilizados os lançamentos do tipo IS."),
    MSG_SALDOI155_IGUAL_RECUPERADO_RESUMO("Não existe compatibilidade entre os saldos iniciais dos registros M025 e o I155 para a conta e centro de custo, contabilizados os lançamentos do tipo IS."),
    MSG_SALDOI155_IGUAL_PERIODO_ANTERIOR("O saldo inicial informado não é igual ao saldo final do período anterior acrescido dos lançamentos do tipo IS."),
    MSG_SALDOI155_IGUAL_PERIODO_POSTERIOR("O saldo final informado não é igual ao saldo inicial do período posterior acrescido dos lançamentos do tipo IS."),
    MSG_ERRO_CAMPO_OBRIGATORIO("O campo é obrigatório e não foi preenchido."),
    MSG_ERRO_ENTIDADE("Código da entidade não compatível com a qualificação de pessoa jurídica informada no registro M020"),
    MSG_NIVEL_MAIOR_QUE_UM("O Nível deve ser maior ou igual a 1."),
    MSG_RESULTADO_SEM_PERIODO("A data de apuração de resultado não corresponde às datas de finais de período cadastradas no registro I150."),
    MSG_SALDOS_REF_ZERO_TR("A conta contábil / Centro de Custo / Conta Referencial  extinta, constante do lançamento TR, deve ter os saldos finais  contábil societário, referencial societário e referencial fiscal, computados os lançamentos, iguais a zero no final de período de apuração."),
    /**
     * The allowed codes are listed as literal text. Nothing in this enum enforces them.
     */
    MSG_TAB_FORM_TRIB("Todas as quatro posições do campo devem possuir um código de forma de tributação válido (0,1,2,3,4)."),
    MSG_TABELA_ASSINANTE("Código de qualificação do assinante não encontrado na Tabela de Qualificação do Assinante."),
    MSG_TABELA_ASSINANTE_DESC("Descrição de qualificação do assinante não encontrada na Tabela de Qualificação do Assinante."),
    MSG_TABELA_MUNICIPIO("Código do município do domicílio fiscal do empresário ou sociedade empresária não encontrado na tabela IBGE \u0096 Instituto Brasileiro de Geografia e Estatística."),
    /**
     * Unlike most constants, this name and the following few use mixed case. name() returns them
     * exactly as written, and valueOf is case-sensitive, so MSG_Divergencia_Saldos and
     * MSG_DIVERGENCIA_SALDOS are different lookups.
     */
    MSG_ContribuinteNaoEhMatriz("O CNPJ informado na escrituração é uma filial devendo ser informado o CNPJ da matriz."),
    MSG_DataLimiteRetificacao("O prazo para entrega de escrituração retificadora expirou."),
    MSG_DataSuperiorAtual("A data final da escrituração é superior a data atual."),
    /**
     * Identical wording to MSG_DIVERGENCIA_SALDOS. MSG_AVISO_PENDENCIA_DIVERGENCIA_SALDOS repeats
     * its first sentence with an AVISO prefix, a lowercase register code and no closing question.
     */
    MSG_Divergencia_Saldos("A escrituração utilizada para a recuperação dos saldos do período anterior (M025) não corresponde  à escrituração do período imediatamente anterior ativa na RFB, ou não existe na base da RFB. Confirma a transmissão com esta inconsistência ?"),
    MSG_DuplicidadeEscrituracao("A escrituração já consta na base SPED."),
    MSG_EscrituracaoDataSuperior("Transmissão de escrituração retificadora não permitida por existir escrituração de período posterior na base SPED."),
    MSG_ResponsavelNaoEncontrado("O signatário da escrituração não é o responsável legal da empresa no Cadastro CNPJ, nem possui procuração eletrônica."),
    MSG_RetificacaoInvalida("Não foi localizado na base SPED escrituração ativa a ser retificada com o número do recibo igual  ao informado no campo NRO_REC_ANTERIOR do registro M020."),
    MSG_Versao_Incompativel("A versão do programa FCONT utilizada na elaboração desta escrituração suporta apenas o período de 2011 ou 2012 com situação especial"),
    MSG_ARQ_JA_EXISTE("O arquivo já existe. Deseja sobrescrevê-lo?"),
    MSG_ASSINATURA_CONCLUIDA("Assinatura concluída com sucesso."),
    MSG_IMPOSSIVEL_REMOVER_ASSINATURA("Não foi possível remover a assinatura do arquivo. Verifique se a mídia está acessível e se o arquivo não é somente leitura."),
    MSG_CERTIFICADO_SIGNATARIO("O certificado utilizado para a assinatura deve pertencer ao signatário selecionado."),
    MSG_NUMERO_MAXIMO_ERROS("O número máximo de erros de validação foi atingido. A validação será finalizada."),
    MSG_NUMERO_MAXIMO_ERROS_IMPORTACAO("O número máximo de erros de importação foi atingido. A importação será finalizada."),
    MSG_RECIBO_INVALIDO("Recibo Inválido. O recibo não corresponde à Escrituração FCONT selecionada. Pode ter ocorrido modificações que invalidaram o recibo ou o arquivo de Escrituração FCONT."),
    MSG_ESPACO_INSUFICIENTE_GERAR_COPIA_SEGURANCA("Não há espaço suficiente para gravar a cópia de segurança."),
    /**
     * One %s for the file whose signature is reported corrupted.
     */
    MSG_ASSINATURA_CORROMPIDA("A assinatura do arquivo %s foi corrompida."),
    MSG_ASSINATURA_INEXISTENTE("O arquivo de escrituração ainda não está assinado pelo signatário informado."),
    MSG_ERRO_INTEGR_BANCO_SELECAO("Escrituração corrompida.\nExclua-a e importe-a novamente."),
    MSG_ERRO_INTEGR_BANCO_MASTER("Banco mestre de escriturações corrompido."),
    MSG_ARQUIVO_NAO_VALIDADO_SISTEMA("Arquivo de escrituração não foi validado no sistema."),
    /**
     * One %s for the file name, placed after "Arquivo".
     */
    MSG_ARQUIVO_ASSINADO("Arquivo %s já está assinado por todos os signatários definidos na escrituração."),

    MSG_CERTIFICADO_ECPF_ECNPJ("O certificado utilizado deverá ser do tipo e-CPF, e-PF, e-CNPJ ou e-PJ."),
    MSG_CERTIFICADO_ICPBRASIL("O certificado utilizado não pertence à cadeia de certificados do ICP-Brasil."),
    MSG_CERTIFICADO_A3("O Certificado utilizado não é do Tipo A3 ou A1."),
    MSG_ARQUIVO_NAO_LOCALIZADO("Arquivo da escrituração FCONT não foi encontrado."),
    MSG_ARQUIVO_NAO_ASSINADO("Arquivo da escrituração FCONT não foi devidamente assinado.\nUm arquivo será considerado devidamente assinado quando tiver sido assinado por todos os signatários definidos na escrituração utilizando certificados digitais válidos."),
    /**
     * This and the next two texts each append one %s after the sentence and a single space, so the
     * argument is shown as trailing detail.
     */
    MSG_ERRO_GRAVANDO_COPIA_SEGURANCA("Erro criando arquivo de cópia de segurança. %s"),
    MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA("Erro recuperando a cópia de segurança. %s"),
    MSG_ERRO_ABRINDO_COPIA_SEGURANCA("Erro acessando o arquivo de cópia de segurança. %s"),
    MSG_ARQUIVO_MODIFICADO("O arquivo de escrituração gerado para entrega está corrompido. Retorne a escrituração para o modo de edição, valide e gere novamente o arquivo para a entrega."),

    MSG_ARQ_NAO_ENVIADO("O arquivo da escrituração FCONT não foi transmitido. Envie o arquivo e tente visualizar o recibo novamente."),
    MSG_RECIBO_INEXISTENTE("Não foi localizado o recibo da transmissão do arquivo da escrituração FCONT. Localize o recibo do arquivo transmitido e tente visualizar novamente."),
    MSG_INSTAL_RECNET("Não foi localizada a instalação do ReceitaNet. Para que seja feita a transmissão do arquivo de escrituração FCONT é necessário existir uma instalação prévia do ReceitaNet."),
    MSG_IMPOSSIVEL_ASSINAR("Não foi possível assinar. Verifique se é possível escrever no arquivo."),
    MSG_ESPACO_INSUFICIENTE("Não existe espaço suficiente para realizar a cópia do arquivo. Obtenha espaço e reinicie o processo."),
    MSG_ESCRITURACAO_EXISTE("Escrituração já existe na base de dados do sistema. Para criar esta escrituração será necessário excluir a escrituração existente."),
    /**
     * Same pattern: a fixed sentence followed by a space and one %s for the detail.
     */
    MSG_ERRO_ACESSO_BANCO("Ocorreu um erro durante o acesso ao banco de dados do aplicativo. %s"),
    MSG_ESCRITURACAO_COPIA_SEGURANCA_EXISTE("Escrituração já existe na base de dados do sistema. Para restaurar a cópia de segurança será necessário sobrescrever a escrituração existente. Deseja fazê-lo ?"),
    MSG_REQUERIMENTO_ESCR("Termo de de Requerimento não pertence a escrituração selecionada. Verifique se o arquivo está corrompido."),
    MSG_REQUERIMENTO_MODIFICADO("Requerimento foi modificado após a sua assinatura."),
    MSG_COPIA_SEGURANCA_VERSAO_INCOMPATIVEL("A versão do arquivo da cópia de segurança não é compatível com a atual versão do programa."),
    MSG_ARQUIVO_COPIA_SEGURANCA_CORROMPIDO("O arquivo da cópia de segurança foi corrompido."),
    MSG_ARQUIVO_COPIA_SEGURANCA_REMOVIDO_RENOMEADO("Verifique se o arquivo da cópia de segurança foi removido ou renomeado."),
    MSG_ARQ_RECIBO_CORROMPIDO("O arquivo do recibo foi corrompido ou não é um arquivo de recibo."),
    MSG_ERRO_SALVAR_ARQ_CONFIG("Erro ao salvar os parâmetros de configuração."),
    MSG_SEQ_ASSIN("O(s) contador(es) deverá(ão) ser o(s) último(s) a assinar(em) a escrituração."),
    /**
     * One %s at the end, filled with the name of the file not found in the backup.
     */
    MSG_INCONSISTENCIA_ARQUIVO_COPIA("Arquivo da cópia de segurança não possui todos os arquivos necessários para a sua restauração. Não foi possível localizar o arquivo %s"),
    MSG_CAMPOS_PREENCHIDOS_INCORRETAMENTE("Há campo(s) preenchido(s) incorretamente. Clique no botão vermelho ao lado dos mesmos para obter informações do erro."),
    /**
     * One %s after the fixed sentence, for the detail of the generation error.
     */
    MSG_ERRO_GERANDO_ARQ_ENTREGA("Arquivo não foi gerado. Ocorreram erros durante a geração. %s"),

    MSG_ERRO_GRAVANDO_ARQ("Arquivo não foi gerado. Ocorreram erros durante a sua gravação no local selecionado."),
    MSG_ERRO_ACESSANDO_DADOS("Ocorreu uma falha durante o acesso às informações da base de dados do FCONT."),
    MSG_PARAMETRO_INFORMADO("Erro nos parâmetros informados."),
    MSG_ERRO_ATUALIZANDO_BASE_DADOS("Não foi possível atualizar as informações na base de dados do FCONT."),
    MSG_ALTERAR_ESCRITURACAO_GERADA("Já existe arquivo gerado anteriormente para esta escrituração. Deseja substituí-lo?"),
    MSG_RELATORIO_VAZIO("Não existem informações a serem exibidas."),
    MSG_COPIA_SEGURANCA_RESTAURADA_SUCESSO("Cópia de segurança restaurada com sucesso!"),
    /**
     * HTML twin of MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO_SEM_HTML. Both hold one %s for the file,
     * shown in bold here and on its own \n-separated line in the plain version.
     */
    MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO("<html>Arquivo da escrituração FCONT não foi localizado. <br>Não foi possível encontrar o arquivo:<br><b>%s</b>.<br>Verifique se a mídia está acessível ou se o arquivo foi eliminado.</html>"),
    MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO_SEM_HTML("Arquivo da escrituração FCONT não foi localizado. \nNão foi possível encontrar o arquivo:\n%s\nVerifique se a mídia está acessível ou se o arquivo foi eliminado."),
    MSG_SOBREPOR_SALDOS("Já existem registros de saldos iniciais das contas patrimoniais recuperados/preenchidos na escrituração aberta. \nDeseja prosseguir sobreescrevendo estes saldos com os dados a escrituração anterior selecionada ?"),
    /**
     * One %s for the end date the recovered bookkeeping is required to have.
     */
    MSG_PERIODO_IMEDIATAMENTE_ANTERIOR("A escrituração recuperada deve possuir a data final do período igual a %s"),
    /**
     * A \n puts the single %s detail on the line after the fixed sentence.
     * MSG_ERRO_REPLICANDO_SALDOS_INICIAIS uses the same layout.
     */
    MSG_ERRO_RECUPERANDO_SALDOS("Erro recuperando saldos.\n%s"),
    MSG_SUCESSO_RECUPERANDO_SALDOS("Os saldos foram recuperados com sucesso."),
    MSG_ERRO_REPLICANDO_SALDOS_INICIAIS("Erro replicando saldos iniciais.\n%s"),
    MSG_SUCESSO_REPLICACAO_SALDOS("A replicação dos saldos iniciais informados nos registros I155 e I051 para o registro M025 foi realizada com sucesso."),
    /**
     * Literals joined with +, folded into one constant string. The \n sequences fix the line
     * breaks and a \n\n separates the explanation from the closing question. There is no
     * placeholder.
     */
    MSG_CONFIRMA_GRAVACAO_M025("A replicação de saldos iniciais é utilizada quando não existir a possibilidade de recuperação\n" +
    		"de saldos da escrituração imediatamente anterior. Esta funcionalidade representa uma transposição\n" +
    		"simples dos saldos iniciais informados no registro I155 - Detalhes dos Saldos Contábeis -, em conjunto\n" +
    		"com a conta referencial cadastrada no registro I051 - Plano de Contas Referencial -, para o\n" +
    		"registro M025 - Saldos Iniciais das Contas Patrimoniais Recuperados/Preenchidos.\n\n" +
    		"Confirma a replicação dos saldos iniciais do registro I155/I051 para o registro M025 ?"),
    MSG_SOBREPOR_SALDOS_REPLICACAO("O registro M025 já foi informado. Ao confirmar a replicação dos saldos iniciais, os dados informados no registro M025 serão excluídos.\nConfirma a replicação dos saldos iniciais informados nos registros I155 e I051 para o registro M025 ?"),
    MSG_RECUPERANDO_SALDOS_ERRO_ASSINATURA("Para recuperar os saldos é necessário informar um arquivo assinado."),
    MSG_RECUPERANDO_SALDOS_ERRO_HASH("Não foi possível obter o hash do arquivo informado.\n Verifique se este é um arquivo FCONT válido e assinado."),
    MSG_CCUS_NAO_ENCONTRADO("Centro de custo não encontrado no registro I051 para esta conta contábil."),
    MSG_CONTA_ANALITICA("Conta não é analítica."),
    MSG_CONTADOR_CPF("O Número de identificação do signatário contador deve ser um CPF"),
    MSG_ALTERAR_REGISTRO_RECUPERADO("Este registro foi recuperado da escrituração imediatamente anterior e sua edição implicará na perda de vínculo entre a escrituração em edição e a recuperada. Deseja continuar?"),
    MSG_AVISO_PENDENCIA_DIVERGENCIA_SALDOS("AVISO:  A escrituração utilizada para a recuperação dos saldos do período anterior (m025) não corresponde  à escrituração do período imediatamente anterior ativa na RFB, ou não existe na base da RFB."),


    /**
     * Two %s in order, account then cost center, each after its label inside the parentheses.
     * MSG_BATIMENTO_I155 on the next line takes the same two arguments in the same order.
     */
    MSG_BATIMENTO_M025("A chave ( conta: %s + centro de custo: %s) constante no registro M025 não foi localizada no registro I155."),
    MSG_BATIMENTO_I155("A chave ( conta: %s +  centro de custo: %s) constante no registro I155 do período anterior não foi localizada no período."),

    /**
     * Same text as MSG_ERRO_REGISTRO_ESTRUTURA_INVALIDA on the next line; only the constant
     * identity tells them apart.
     */
    MSG_ERRO_HIERARQUIA("O Registro não deveria aparecer neste momento."),
    MSG_ERRO_REGISTRO_ESTRUTURA_INVALIDA("O Registro não deveria aparecer neste momento."),
    MSG_ERRO_QUANTIDADE_CAMPOS_INVALIDA("O registro lido tem quantidade de campos diferente do especificado no layout."),
    /**
     * One %s for the register code. MSG_REGISTRO_OBRIGATORIO_RESUMO and
     * MSG_REGRA_REGISTRO_OBRIGATORIO both carry the same placeholder-free sentence.
     */
    MSG_REGISTRO_OBRIGATORIO("O registro %s é obrigatório e não foi encontrado no arquivo de importação."),
    MSG_REGISTRO_OBRIGATORIO_RESUMO("Registro obrigatório não encontrado."),
    MSG_ERRO_TAMANHO_CAMPO("O tamanho do campo está incorreto."),
    MSG_ERRO_TIPO_CAMPO("Conteúdo do campo inválido."),
    /**
     * Same text as MSG_VALORES_VALIDOS_INVALIDO; the constants are distinct even though
     * getMensagem returns equal strings.
     */
    MSG_ERRO_VALOR_VALIDO_CAMPO("O campo possui um valor diferente de seus valores válidos."),
    MSG_ESTRUTURA_INVALIDA("Estrutura da linha inválida."),
    MSG_EXPURGO_SOCIETARIO("A conta referencial mapeada em lançamentos de expurgo (I051/I256) deve ser de natureza societária (Tipo S ou A na Tabela de plano de contas referenciais - RFB)."),
    MSG_FORM_TRIB("Forma de tributação permitida somente para escrituração trimestral."),
    MSG_FORM_TRIB_FORA_PERIODO("Trimestres fora do período da escrituração devem ser do tipo 0 (Fora do período da escrituração)."),
    MSG_FORM_TRIB_QUALI_PJ("Forma de tributação NÃO permitida para a qualificação de pessoa jurídica SUSEP e COSIF."),
    MSG_FORM_TRIB_TRI_OBRIGATORIO("O campo deve ser preenchido somente quando a forma de apuração é Trimestral."),
    MSG_IDENT_ASSIN("CPF/CNPJ utilizado para assinatura não é igual ao CPF/CNPJ informado no arquivo de escrituração."),
    MSG_INDICADOR_IGUAL("O indicador de debito ou crédito deve ser igual ao  indicador (D/C) do registro que está sendo mapeado."),
    /**
     * One %s for the date before which the extinction entry exists.
     */
    MSG_LANCAMENTO_APOS_EXTINCAO("Este lançamento não pode ser efetuado nesta data pois existe lançamento de extinção do tipo TF ou TS na data anterior a %s para o mesmo código da conta / centro de custo / conta referencial."),
    MSG_LCTO_CTA_REF_VALIDA("A conta referencial utilizada nesta data de lançamento está fora de sua validade na tabela de plano de contas referencial."),
    MSG_LCTO_QUARTA_FORMULA("Lançamentos de quarta fórmula devem se referir a um mesmo fato contábil. Verifique se a situação está correta. (Resolução CFC-1299/10)."),
    MSG_LCTO_SUSEP_COSIF("Lançamentos de ajuste  estão previstos somente para qualificação pessoa jurídica em geral  (Campo QUALI_PJ do registro M020). Verifique se a situação está correta."),
    /**
     * Two %s in order: register code, then the limit. Example: arguments "I200" and "1" yield "O
     * registro I200 ultrapassou o limite previsto de 1 ocorrência(s) por arquivo."
     */
    MSG_LIMITE_OCORRENCIA("O registro %s ultrapassou o limite previsto de %s ocorrência(s) por arquivo."),
    MSG_LIMITE_OCORRENCIA_RESUMO("Registros que ultrapassaram o limite previsto de ocorrência(s) por arquivo."),
    MSG_LUC_LIQ("Lucro Líquido informado no período é diferente do somatório dos saldos finais informados nos registros I355."),
    /**
     * Three %s in order: register code, computed total, field name. The string also ends with a
     * space after the period.
     */
    MSG_MAPEAMENTO_VALOR("O somatório dos registros %s que totaliza %s devem ser igual ao valor do campo %s deste registro. "),
    MSG_MESMA_CTA_REF_TR("As contrapartidas dos  lançamentos do tipo \u0093TR\u0094 devem se referir à mesma conta referencial."),
    MSG_MESMA_CTA_CONTABIL_TF_TS("Todas as partidas de lançamento do tipo \u0093TF\u0094 ou \u0093TS\u0094 devem se referir necessariamente a uma mesma conta contábil / centro de custo."),
    MSG_NATUREZA_CONTA("Conta superior deverá ter a mesma natureza da subconta."),
    MSG_NATUREZA_PERMITIDA("Natureza da conta %s, informada no registro I050, não permitida para este registro."),
    MSG_NATUREZA_REF("A natureza da conta referencial utilizada é diferente da natureza da conta contábil do registro I050. Verifique se a situação está correta."),
    MSG_NRO_REC_ANTERIOR_NAO_SE_APLICA("O número do recibo da escrituração retificada não deve ser informado caso a escrituração seja original."),
    MSG_OCORRENCIA_ANUAL("Indicador de período anual permite apenas uma ocorrência deste registro no arquivo."),
    MSG_OCORRENCIA_POR_ARQUIVO_INVALIDA("O registro deve ser informado apenas uma vez no arquivo."),
    MSG_OCORRENCIA_POR_PAI_INVALIDA("O registro deve ser informado apenas uma vez para cada um de seus pais."),
    /**
     * The name contains Í. It has three %s in order: period start, period end, then the list of
     * quarters that must be informed.
     */
    MSG_PERÍODO_COMPLETO("O período de apuração informado é de %s a %s. O(s) Trimestre(s) %s deve(m) ser informado(s) em registro(s) M030."),
    MSG_PERIODO_COMPATIVEL_M020_ANUAL("Em caso de apuração anual, deve haver um registro M030 com indicação de período anual."),
    MSG_PERIODO_COMPATIVEL_M020_FORM_TRIB_TRI("Não devem existir registros M030 correspondentes a trimestres Presumidos, Arbitrados, Inativos ou Fora do período de apuração."),
    MSG_PERIODO_COMPATIVEL_M020_TRI("Em caso de apuração trimestral  deve haver registros M030 correspondentes a trimestres indicados com a forma de tributação real no registro M020."),
    MSG_PERIODO_COMUM("O Período do registro possui datas comuns com outros períodos já cadastrados."),
    MSG_PERIODO_FORA_M030("O período deve corresponder a um período informado no registro M030."),
    MSG_PERIODO_FORA_I150("Período no registro M030 tributado pelo lucro real sem correspondente no registro I150."),
    MSG_PERIODO_SEM_RESULTADO("A data de final do período não possui uma data de apuração de resultado cadastrada no registro I350."),
    MSG_PERIODO_MINIMO_ESCRITURACAO("O arquivo deverá conter a escrituração referente a um mês, no mínimo. Devem ser informados meses completos, ou seja, data de início o primeiro dia do mês e data de fim o último dia do mês."),
    MSG_PRESUMIDO_PRIMEIRO("Após um trimestre Real não pode ocorrer trimestre Presumido."),
    MSG_QTD_AJUSTES("O FCont contém muitos lançamentos (registros I200). Verifique se a situação está correta. Somente devem ser informados como 'X' os registros que estão presentes na escrituração comercial e devem ser expurgados, e como 'F' (fiscais), somente os lançamentos que, inexistindo na escrituração comercial, devam ser inseridos. Assim, a escrituração da ECD NÃO deve ser importada com todos seus lançamentos."),
    MSG_QTD_LIN_ARQUIVO("Quantidade de linhas do arquivo informada não confere com a calculada pelo sistema %s"),
    MSG_QTD_LIN_ARQUIVO_RESUMO("Quantidade de linhas do arquivo informada não confere com a calculada pelo sistema."),
    MSG_QTD_LIN_BLOCOI_RESUMO("Quantidade de linhas do bloco I informada não confere com a calculada pelo sistema."),
    MSG_QTD_LIN_BLOCOJ("Quantidade de linhas do bloco J informada não confere com a calculada pelo sistema %s"),
    MSG_QTD_LIN_BLOCOJ_RESUMO("Quantidade de linhas do bloco J informada não confere com a calculada pelo sistema."),
    /**
     * The %s sits before a closing period. The _RESUMO text on the next line drops the placeholder
     * and keeps the period.
     */
    MSG_QTD_LIN_BLOCOM("Quantidade de linhas do bloco M informada não confere com a calculada pelo sistema %s."),
    MSG_QTD_LIN_BLOCOM_RESUMO("Quantidade de linhas do bloco M informada não confere com a calculada pelo sistema."),
    MSG_QTD_LIN_BLOCO9("Quantidade de linhas do bloco 9 não confere com  quantidade informada no registro 9990-Encerramento do Bloco 9."),
    MSG_QTD_REG_BLC("Quantidade de linhas do registro %s do bloco %s não confere com a quantidade informada no registro 9990-Encerramento do Bloco 9."),
    /**
     * Same two %s, in the same register-then-block order as the text above.
     */
    MSG_QTD_REG_BLC_OBRIGATORIO("Quantidade de linhas do registro %s do bloco %s não foi informada no registro 9900-Registros do Arquivo."),
    /**
     * Identical text to MSG_QUALIF_PJ_NAO_CADASTRADO. The name differs only by Ã, so the two are
     * easily confused when referenced by name.
     */
    MSG_QUALIF_PJ_NÃO_CADASTRADO("Não foi localizada a qualificação da Pessoa Jurídica no registro M020 da escrituração. Favor providenciar o preenchimento."),
    MSG_REAL_ARB_EXISTENTE("Para a forma de tributação Real Arbitrado deve haver pelo menos um trimestre Real (tipo 1) e um trimestre Arbitrado (Tipo 2)."),
    MSG_REAL_ARB_PERMITIDA("Para a forma de tributação Real Arbitrado são permitidos somente trimestres reais (tipo 1), arbitrados (tipo 2) ou inativos (tipo 4)."),
    MSG_REAL_EXISTENTE("Para a forma de tributação Real deve haver pelo menos um trimestre Real (tipo 1)."),
    MSG_REAL_PERMITIDA("Para a forma de tributação Real são permitidos somente trimestres reais (tipo 1) ou inativos (tipo 4)."),
    MSG_REAL_PRES_ARB_EXISTENTE("Para a forma de tributação Real Presumido Arbitrado deve haver pelo menos um trimestre Real  (tipo 1),um trimestre Arbitrado (Tipo 2). um trimestre Presumido (Tipo 3)."),
    MSG_REAL_PRES_EXISTENTE("Para a forma de tributação Real Presumido deve haver pelo menos um trimestre Real (tipo 1) e um trimestre Presumido (Tipo 3)."),
    MSG_REAL_PRES_PERMITIDA("Para a forma de tributação Real Presumido são permitidos somente trimestres reais (tipo 1), presumidos (tipo 3) ou inativos (tipo 4)."),
    MSG_RECUPER_COM_INI_ATIV("A indicação de início de período é incompatível com a recuperação de saldos de escrituração anterior."),
    MSG_REC_OBRIGATORIO("A escrituração é retificadora e não foi informado o número do recibo da escrituração retificada."),
    MSG_REF_EXTINTA("Em um lançamento do tipo \u0093TF\u0094 ou \u0093TS\u0094 deve haver somente uma conta referencial que será extinta no período da escrituração, conforme tabela de plano de contas referencial."),
    MSG_REGISTRO_DUPLICADO_RESUMO("Registro duplicado em relação à chave."),
    MSG_REGISTRO_NAO_SE_APLICA_ADVERTENCIA_RESUMO("Foram desconsiderados registros durante a importação."),
    /**
     * One %s for the count of disregarded registers. The _RESUMO text just above states the same
     * without a number.
     */
    MSG_REGISTRO_NAO_SE_APLICA_ADVERTENCIA("Foram desconsiderados %s registros durante a importação."),
    /**
     * The name contains Í. The text quotes the value 'S' as literal text with no placeholder.
     */
    MSG_REGISTRO_PARA_CONTA_ANALÍTICA("Registro não deve existir quando o valor do Campo IND_CTA do Registro I050 = 'S'."),
    MSG_REGRA_REGISTRO_OBRIGATORIO("Registro obrigatório não encontrado."),
    MSG_REGRA_REGISTRO_OBRIGATORIO_I051("Não foi encontrada nenhuma conta referencial (I051) cadastrada para esta conta contábil."),
    MSG_REPETICAO_CTA("A conta contábil / centro de custo não pode se repetir nos registros I250 em  lançamentos do tipo TR."),
    MSG_TABELA_NATUREZA("Código da natureza não encontrado na Tabela de Natureza da Conta/Grupo de Contas."),
    MSG_TABELA_SITUACAO("Código da situação não encontrado na Tabela de Indicador de Situação Especial"),
    MSG_TABELA_SITUACAO_INICIO("Código da situação de início do período da escrituração não encontrado na Tabela de Indicador do Início do Período."),
    MSG_TABELA_UF("UF não encontrada na tabela de unidades da federação."),
    MSG_TIPO_LCTO_PERMITIDO("Tipo de lançamento permitido somente para contas patrimoniais."),
    MSG_TIPO_LCTO_PERMITIDO_TR("Tipo de lançamento TR é permitido somente para contas de natureza natureza \u00931\u0094, \u00932\u0094, \u00933\u0094 ou \u00934\u0094."),
    MSG_TIPO_LCTO_PERMITIDO_TR_RES("O Tipo de lançamento TR está sendo utilizado para contas de resultado. Essa modalidade de lançamento só deve ser utilizada em caso de mudança do plano de contas do contribuinte e deve equivaler à diferença entre os saldos societário e fiscal das contas referenciais vinculadas."),
    MSG_TAMANHO_CAMPO_INVALIDO("Tamanho do campo inválido."),
    MSG_TRIM_LUC_ARB_OBRIGATORIO("O campo deve ser preenchido quando a forma de apuração é anual e a forma de tributação é 2 - Real Arbitrado."),
    MSG_TRIMESTRE_FORA_PERIODO("O trimestre informado não está compatível com o período informado no registro de abertura do arquivo."),
    MSG_VALIDA_CPF("CPF inválido"),
    MSG_VALIDA_DATA("Data inválida."),
    MSG_VALIDACAO_VL_LCTO_CRED("Soma das partidas do lançamento, a crédito, diferente do valor informado no registro de Lançamento Contábil."),
    MSG_VALIDACAO_VL_LCTO_DEB("Soma das partidas do lançamento, a débito, diferente do valor informado no registro lançamento contábil."),
    MSG_VALOR_MAIOR_ZERO("O valor informado no campo deve ser maior que zero."),
    MSG_VALORES_VALIDOS_INVALIDO("O campo possui um valor diferente de seus valores válidos."),
    /**
     * The codes 0 and 1 are each wrapped in escaped characters that become single chars in the
     * string. There is no placeholder.
     */
    MSG_VETOR_ARB("Indicação de arbitramento não foi preenchido corretamente. Indicar código \u00930\u0094  para trimestres sem arbitramento ou fora do período da escrituração e \u00931\u0094 para os trimestres arbitrados."),

    /**
     * This text and the following four describe signature checks as fixed sentences with no
     * placeholder.
     */
    MSG_CERTIFICADO_INVALIDO("O certificado usado para assinar o arquivo não é valido."),
    MSG_HASH_INVALIDO("Hash do arquivo nao bate com assinatura."),
    MSG_SEQUENCIA_INVALIDA("Sequencia da assinatura no tag invalida."),
    MSG_ASSINANTE_INVALIDO("Assinatura não corresponde a um assinante valido segundo o registro J930."),
    MSG_TAG_INVALIDO("Tag da assinatura não segue o padrão do SPED."),
    MSG_LCTO_PERMITIDO_IS_IF("Lançamentos do tipo IS e IF são permitidos apenas quando o período anterior não foi tributado por Lucro Real."),
    /**
     * One %s for the name of the hash algorithm that has no implementation.
     */
    MSG_ALGORITMO_HASH_NAO_ENCONTRADO("Não existe implementação do algoritmo de hash %s."),
    /**
     * One %s for the name of the file that failed to close.
     */
    MSG_ARQUIVO_ERRO_FECHAR("Ocorreu um erro ao fechar o arquivo %s."),
    MSG_ARQUIVO_SEM_ASSINATURA("Arquivo não importado. Assinatura incompatível ou não localizada no arquivo."),
    /**
     * A title-length text paired with MSG_SEM_CERTIFICADO_TEXTO on the next line for the body.
     */
    MSG_SEM_CERTIFICADO_TITULO("Sem certificado cadastrado"),
    MSG_SEM_CERTIFICADO_TEXTO("Nenhum certificado encontrado para as configurações atuais."),
    /**
     * Opens with an uppercase <HTML> tag and mixes <br> with <BR>. HTML tag names are
     * case-insensitive, so the breaks render alike.
     */
    MSG_ESCRITURACAO_INVALIDA_RECIBO("<HTML>Arquivo de escrituração FCONT selecionado inválido. <br>Para visualização do recibo o arquivo selecionado <br> deve ser um arquivo de escrituração válido e possuir todas as assinaturas válidas.<BR> O arquivo selecionado pode estar em uma das seguintes situações:<BR> Corrompido (ter todas assinaturas mas ter sido modificado); <BR>Não conter todas as assinaturas necessárias."),
    MSG_RECIBO_ESTRUTURA_INVALIDA("Recibo Inválido \nO arquivo selecionado não corresponde a um arquivo de recibo ou sua estrutura está inválida."),
    MSG_RECIBO_IMPRIMIR("Deseja visualizar/imprimir o recibo de entrega agora?"),
    MSG_CAMPO_ARQUIVO_ESCRITURACAO_VAZIO("Informe o arquivo da Escrituração a ser utilizado."),
    MSG_CAMPO_ARQUIVO_RECIBO_VAZIO("Informe o arquivo do Recibo de Transmissão a ser utilizado."),
    MSG_VALIDA_CNPJ("CNPJ inválido."),
    MSG_IMPORTACAO_COM_SUCESSO("Escrituração importada com sucesso."),
    MSG_IMPORTACAO_COM_SUCESSO_RELATORIO_ADVERTENCIAS("Escrituração importada com sucesso. Será exibido o relatório com algumas advertências encontradas"),
    MSG_PROSSEGUIR_VALIDACAO("Prosseguir com a validação?"),
    MSG_BLOCOS_IMPORTADOS("Blocos da escrituração importados com sucesso"),

    /**
     * Literals joined with +, with \n line breaks. The escaped \" sequences put literal double
     * quotes around N in the resulting text.
     */
    MSG_CONFIRMA_IMPORTACAO_LANCAMENTOS_CONTABEIS_A_EXPURGAR("Atenção. Caso o arquivo a ser importado seja de uma Escrituração Contábil Digital, \n" +
    		"todos os registros de lançamentos contábeis tipo \"N\" (I200-I250) serão incluídos \n" +
    		"no FCONT como lançamentos a serem expurgados. Deseja continuar?"),
    MSG_ERRO_EXCLUSAO_BANCO("Não foi possivel efetuar a exclusão da escrituração, verifique a situação do seu banco."),
    MSG_EDITAR_ESCRITURACAO("Escrituração já foi validada. Esta ação retornará a escrituracao para edição. Prosseguir com a edição?"),
    MSG_ERRO_IMPORTAR("Escrituração não foi importada. O arquivo contém erro de estrutura."),
    MSG_EXCLUIR_PARA_IMPORTAR("<html>Escrituração já existe na base de dados do sistema. <br>Para importar esta escrituração com assinatura digital <br>será necessário excluir a escrituração existente."),
    MSG_ARQ_ESCRIT_INDISP("Arquivo solicitado ainda não está disponível para recuperação porque encontra-se em processamento. Tente mais tarde."),
    /**
     * Two %s in order: period start, then period end.
     */
    MSG_SUCESSO_RECUPERACAO_SEM_SALDOS("Sucesso! Constatamos que não foram informados Lançamentos de ajustes na escrituração referente ao período de %s a %s."),
    MSG_ARQ_CORROMPIDO("O arquivo de lançamentos consolidados recuperado do servidor foi corrompido, não sendo possível atualizar os dados recuperados."),
    MSG_ERRO_REMOVER_AJUSTES_BANCO("Erro ao excluir os saldos/ajustes antigos do banco da escrituração."),
    /**
     * No placeholder. The eight-position rule is literal text, and nothing in this enum compares
     * any numbers.
     */
    MSG_RECUPERANDO_SALDOS_CNPJ_INCOMPATIVEL("O CNPJ (8 primeiras posições) da escrituração a ser recuperada é diferente do CNPJ da escrituração em edição"),
    MSG_SOBREPOR_AJUSTES("Já existem registros de ajustes/saldos na escrituração selecionada. \nPara recuperar os dados do servidor é necessário remover estes registros. \nDeseja prosseguir?"),
    /**
     * This is the last constant and has no trailing comma; the semicolon on the following line
     * ends the constant list. Adding a constant after it requires a comma after this one.
     */
    MSG_ERRO_NENHUM_BLOCO_SELECIONADO("Selecione o(s) bloco(s) a importar ou cancele, caso não deseje sobrescrever a escrituração existente.")

                  ;
    /**
     * Assigned only by the constructor and never reassigned by any member here, though it is not
     * declared final. Every constant passes a literal or a folded concatenation of literals, so
     * the field is never null. It holds the raw text with placeholders unfilled.
     */
    private String mensagem;

    /**
     * Constructor
     *
     * @param mensagem
     */
    MensagensSistema(String mensagem) {
        // Enum constructors are implicitly private, so only the constant list calls this, once per
        // constant, in declaration order during class initialization. The argument is stored as
        // given, with no check.
        this.mensagem = mensagem;
    }

    /**
     * Obtem a mensagem
     *
     * @return a mensagem
     */
    public String getMensagem() {
        // Returns the stored text as is, including any %s, \n or HTML markup. Every % in these
        // texts belongs to a %s. A caller using String.format must pass at least as many arguments
        // as there are %s: a missing one throws MissingFormatArgumentException, and extra ones are
        // ignored.
        return mensagem;
    }
}
