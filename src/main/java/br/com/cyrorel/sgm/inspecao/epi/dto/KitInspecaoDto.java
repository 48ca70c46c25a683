/*
 * Kit inspection payload: the physical stock, its product lines and the user. Lombok @Data adds
 * the accessors.
 */
package br.com.cyrorel.sgm.inspecao.epi.dto;

import br.com.cyrorel.sgm.core.model.EstoqueFisico;
import br.com.cyrorel.sgm.core.model.UsuarioSimplesEntity;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@NoArgsConstructor
public class KitInspecaoDto implements Serializable {

    /**
     * Java serialization of this DTO also needs these nested types to be Serializable whenever
     * they are non-null.
     */
    private EstoqueFisico estoqueFisico;
    private List<KitInspecaoProdutoDto> kitInspecaoProdutoDtoList;
    private UsuarioSimplesEntity usuarioSimplesEntity;
}
